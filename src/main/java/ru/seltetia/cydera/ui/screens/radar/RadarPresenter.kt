/*
 * Drives the radar screen for one order through Moxy, handing most work to whichever controller is
 * held in screen: a RadarOrderTracker for tracked orders or a RadarOrderHelper for auctions.
 * currentMode and currentState are both derived from that controller. The startTracking methods
 * swap in a tracker, releasing the previous controller and starting the new one only if the
 * presenter is already started. onOrderInited pushes markers, map tiles, prices, class-up info and
 * route points to the view, reading the order back from screen rather than from its argument.
 * Acceleration pushes are matched against trackedOrderId, and the two timer flows are collected in
 * presenterScope from the first view attach.
 */
package ru.seltetia.cydera.ui.screens.radar

import ru.seltetia.cydera.R
import android.content.Context
import unnamed.ComponentHolder
import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlin.random.Random
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.ActionFlagged
import unnamed.ActiveOrdersInteractor
import unnamed.ActiveServiceTracker
import unnamed.AccelerationPaymentOffer
import unnamed.AddressFormatter
import unnamed.AppComponent
import unnamed.DefaultPreferences
import unnamed.AppSettings
import unnamed.ApiErrorMessageMapper
import unnamed.ArrayUtils
import unnamed.AuctionOrder
import unnamed.AuctionOrderEntity
import unnamed.AuctionOrdersRepository
import unnamed.AuctionState
import unnamed.AuthSession
import unnamed.BaseMessage
import unnamed.OrderInfoState
import unnamed.CardCacheRepository
import unnamed.ChatNotifier
import unnamed.CitySettingsCalculator
import unnamed.CitySettingsManager
import unnamed.CollectingFlow
import unnamed.CommonUtils
import unnamed.BoostTimer
import unnamed.CoroutineJob
import unnamed.CoroutineRepository
import unnamed.CoroutineLauncher
import unnamed.DriverProfile
import unnamed.DriversInteractor
import unnamed.ElapsedTimeTracker
import unnamed.ErrorMessage
import unnamed.FlowUtils
import unnamed.GeoPoint2
import unnamed.HistoryOrdersInteractor2
import unnamed.InternalOrderCarStatus
import unnamed.AppLogger
import unnamed.LocationRequestParams
import unnamed.LocationRequestBuilder
import unnamed.GpsLocationProvider
import unnamed.RadarScreenView
import unnamed.OrderSource
import unnamed.NotificationController
import unnamed.NumberUtils
import unnamed.OrderAccelerationInteractor
import unnamed.OrderCodeCache
import unnamed.OrderEventListener
import unnamed.OrderInteractor
import unnamed.OrderManager
import unnamed.AccelerationOfferPush
import unnamed.OrderStatus
import unnamed.OrderStatusInfo
import unnamed.PaidWaitingTimer
import unnamed.PaymentRefreshCoordinator
import unnamed.PaymentsInteractor
import androidx.core.content.ContextCompat
import unnamed.PresenterFunctionAdapter
import unnamed.AmountFormatter
import unnamed.PreparingOrderInteractor
import unnamed.RadarLoadLambda
import unnamed.RadarLocationUpdatesCoroutine
import unnamed.RadarLocationRequestLambda
import unnamed.RadarOrderHelper
import unnamed.RadarOrderTracker
import unnamed.RadarSelectionTimer
import unnamed.Refreshable
import unnamed.RouteMarker
import unnamed.ScheduledPaymentRequest
import unnamed.Screen
import unnamed.SelectionPhase
import unnamed.SessionHolder
import unnamed.SignalManager
import unnamed.TariffManager
import unnamed.TgfOrder
import unnamed.ToastMessageFactory
import unnamed.VehicleType

@InjectViewState
class RadarPresenter : MvpPresenter<RadarScreenView>(), OrderEventListener {

    /**
     * Log tag passed to AppLogger by onDestroy, onOrderInited and both startTracking methods.
     */
    val tag = "RadarPresenter"

    /**
     * Evaluated once at construction: the cached city settings' auction waitLimit, or 30 when
     * SessionHolder.citySettings is null, the cache returns nothing, or the auction setting or its
     * limit is missing.
     */
    val defaultWaitLimit = run {
        val calculator = SessionHolder.citySettings
        val citySettings = calculator?.loadFromCache()
        citySettings?.auctionSetting?.waitLimit ?: 30
    }

    /**
     * Random.nextInt(5) gives 0 to 4, so the offset lies in 4..8; for example a draw of 2 gives 6.
     * It is fixed for the presenter's lifetime.
     */
    val randomOffset = Random.nextInt(5) + 4
    /**
     * Runnables posted here run on the main (UI) thread, whichever thread posts them.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * These collaborators are assigned exactly once in init from the app component. Most come from
     * a provider's get() followed by a cast, which throws ClassCastException if the provider
     * returns another type.
     */
    val orderInteractor: OrderInteractor
    val signalsInteractor: SignalManager
    val driversInteractor: DriversInteractor
    val historyOrdersInteractor: HistoryOrdersInteractor2
    val accelerationInteractor: OrderAccelerationInteractor
    val orderCodeCache: OrderCodeCache
    val apiErrorUtils: ApiErrorMessageMapper
    val paymentRefreshCoordinator: PaymentRefreshCoordinator
    val paymentsInteractor: PaymentsInteractor
    val auctionOrdersRepository: AuctionOrdersRepository
    val orderAccelerationHelper: CitySettingsCalculator
    val preparingOrderInteractor: PreparingOrderInteractor
    val tariffsInteractor: TariffManager
    val paidWaitingInteractor: PaidWaitingTimer
    val truckOrderTimerInteractor: ElapsedTimeTracker
    val citySettingsInteractor: CitySettingsManager
    val activeOrdersInteractor: ActiveOrdersInteractor
    val authSession: AuthSession
    val refreshable: Refreshable
    val cardCacheRepository: CardCacheRepository
    val context: Context
    val chatNotifier: ChatNotifier
    val priceFormatter: AmountFormatter
    val appSettings: AppSettings
    val gpsLocationProvider: GpsLocationProvider
    val notificationQueue: NotificationController
    val toastMessageFactory: ToastMessageFactory
    val regionsInteractor: ActiveServiceTracker

    /**
     * Both are built around this presenter. updateRouteTariff reads selectionTimer.selection and
     * sets its finished flag, and onOrderInited sets its callback; orderInfoState.state decides
     * whether the class-up banner is shown.
     */
    val selectionTimer = RadarSelectionTimer(this)
    val orderInfoState = OrderInfoState(this)
    var auctionJob: CoroutineJob? = null
    var paymentJob: CoroutineJob? = null
    /**
     * Guards against a second location-updates coroutine: startLocationUpdates launches a new one
     * only while this is null or no longer active.
     */
    var locationJob: CoroutineJob? = null
    var timerJob: CoroutineJob? = null
    /**
     * onMessage handles a push only when the push's orderId equals this value.
     */
    var trackedOrderId: Long? = null
    /** Set once the auction result (the driver to confirm) was shown; TaskRunnable shows it only once. */
    var auctionHandled = false
    /**
     * Gate for isCarNotePending; while it is false, that method returns false without checking the
     * order.
     */
    var carNoteEnabled = false
    /**
     * A tracker created by startTrackingById or startTrackingByOrder gets onStart called
     * immediately only while this is true.
     */
    var isStarted = false
    /**
     * Set on the first onOrderInited call, so showRouteTracking runs at most once per presenter
     * however often the order is re-initialised.
     */
    var zoomTagShown = false
    /**
     * Holds the last acceleration offer that was shown, copied from the push in onMessage.
     */
    var lastErrorMessage: ErrorMessage? = null
    /**
     * The active order controller. Its runtime type selects the mode: RadarOrderTracker,
     * RadarOrderHelper, or null with no mode and no state.
     */
    var screen: Screen? = null
    var isDirty = false
    var hasRotationSensor = false
    val boostTimer = BoostTimer(this)
    var awaitJob: CoroutineJob? = null
    var secondJob: CoroutineJob? = null
    var notificationJob: CoroutineJob? = null
    /**
     * Property initializers and init blocks run in declaration order, so this is fetched before
     * init runs and takes the app component directly from ComponentHolder.
     */
    val favoriteOrdersInteractor = ComponentHolder.getAppComponent().favoriteOrdersInteractorProvider.get() as CoroutineRepository

    /**
     * Kotlin requires every val declared above without an initializer to be assigned exactly once
     * here, or the class fails to compile.
     */
    init {
        val session = ComponentHolder.getAppComponent()
        orderInteractor = session.orderInteractorProvider.get() as OrderInteractor
        signalsInteractor = session.signalsInteractorProvider.get() as SignalManager
        driversInteractor = session.driversInteractorProvider.get() as DriversInteractor
        historyOrdersInteractor = session.historyOrdersInteractorProvider.get() as HistoryOrdersInteractor2
        accelerationInteractor = session.orderAccelerationInteractorProvider.get() as OrderAccelerationInteractor
        orderCodeCache = session.messagingInteractorProvider.get() as OrderCodeCache
        apiErrorUtils = session.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
        paymentRefreshCoordinator = session.createOrderRepository()
        paymentsInteractor = session.paymentsInteractorProvider.get() as PaymentsInteractor
        auctionOrdersRepository = session.auctionOrdersRepositoryProvider.get() as AuctionOrdersRepository
        orderAccelerationHelper = session.orderAccelerationHelperProvider.get() as CitySettingsCalculator
        preparingOrderInteractor = session.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        tariffsInteractor = session.tariffsInteractorProvider.get() as TariffManager
        // The same paid-waiting and truck timers the order tracking updates.
        paidWaitingInteractor = session.quadBinding15.get() as PaidWaitingTimer
        truckOrderTimerInteractor = session.statelessBinding.get() as ElapsedTimeTracker
        citySettingsInteractor = session.citySettingsInteractorProvider.get() as CitySettingsManager
        activeOrdersInteractor = session.activeOrdersInteractorProvider.get() as ActiveOrdersInteractor
        authSession = session.clientInteractorProvider.get() as AuthSession
        refreshable = session.refreshableProvider.get() as Refreshable
        cardCacheRepository = session.cardCacheRepositoryProvider.get() as CardCacheRepository
        context = session.appContext
        chatNotifier = session.messagingProcessorProvider.get() as ChatNotifier
        priceFormatter = session.priceFormatProvider.get() as AmountFormatter
        appSettings = session.appPrefsProvider.get() as AppSettings
        gpsLocationProvider = session.locationResolverProvider.get() as GpsLocationProvider
        notificationQueue = session.appNotificationControllerProvider.get() as NotificationController
        toastMessageFactory = session.createContextHelper()
        regionsInteractor = session.regionsInteractorProvider.get() as ActiveServiceTracker
    }

    /**
     * Returns true only when a push for the tracked order was handled. Any other message type, or
     * a push for another order id, falls through to false.
     */
    override fun onMessage(message: BaseMessage): Boolean {
        when (message) {
            is AccelerationOfferPush -> {
                if (message.orderId == trackedOrderId) {
                    // The push fields are copied in their order into an ErrorMessage, which is
                    // kept in lastErrorMessage before the dialog opens.
                    val errorMessage = ErrorMessage(
                        message.orderId,
                        message.cityId,
                        message.paymentType,
                        message.totalSum,
                        message.baseSum,
                        message.extraSum,
                        message.offerCount,
                        message.offerFlag,
                        message.offerNumber
                    )
                    lastErrorMessage = errorMessage
                    viewState.showAccelerationOfferDialog(errorMessage)
                    return true
                }
            }

            is ScheduledPaymentRequest -> {
                if (message.orderId == trackedOrderId) {
                    // The acceleration card is refreshed from the current order before the payment
                    // offer is shown.
                    updateAcceleration()
                    val address = AccelerationPaymentOffer(
                        message.orderId,
                        message.priceAmount,
                        message.driverId,
                        message.paymentType,
                        message.serviceClass,
                        message.quantity,
                        message.cardIndex
                    )
                    viewState.showAddressTracking(address)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Acts only for a user order whose tracker allows acceleration; it returns early when the
     * state is not a TgfOrder. The boost dialog gets the order's price parts and payment type, and
     * any selection phase other than NONE is then marked finished.
     */
    fun updateRouteTariff() {
        val mode = currentMode()
        val screenInstance = screen as? RadarOrderTracker

        if (mode == OrderSource.USER_ORDER && screenInstance?.isAccelerationAvailable() == true) {
            val currentOrder = screen?.state() as? TgfOrder ?: return
            val cityId = currentOrder.cityId
            val orderId = currentOrder.orderId
            val price = currentOrder.price
            val totalPrice = price.totalPrice
            val acceleration = price.accelerationPrice
            val accelerationV2 = price.accelerationV2Price
            val paymentType = currentOrder.payment.type

            viewState.showBoostOrder(
                cityId,
                totalPrice,
                acceleration,
                accelerationV2,
                price.firstPaymentPrice,
                orderId,
                paymentType
            )

            val selection = selectionTimer.selection
            if (selection != SelectionPhase.NONE &&
                selection != SelectionPhase.NONE
            ) {
                selectionTimer.finished.set(true)
            }
        }
    }

    /**
     * False when screen is null or is not a RadarOrderTracker, for example during an auction.
     */
    fun hasAcceleration(): Boolean {
        val tracker = screen as? RadarOrderTracker ?: return false
        return tracker.isAccelerationAvailable()
    }

    /**
     * In SUCCESS or PROCESS_PAYMENT, the first offer's driver opens the confirmation. Any other
     * state, an empty offers list or a null driver falls back to the helper's primary action,
     * which does nothing if screen is not a RadarOrderHelper.
     */
    fun handleAuctionOrder(order: AuctionOrderEntity) {
        var driver: DriverProfile? = null
        when (order.state) {
            AuctionState.SUCCESS,
            AuctionState.PROCESS_PAYMENT -> {
                driver = order.offers.firstOrNull()?.driver
            }

            else -> Unit
        }

        if (driver != null) {
            viewState.openAuctionDriverConfirm(order, driver)
        } else {
            val helper = screen as? RadarOrderHelper
            helper?.onPrimaryAction()
        }
    }

    /**
     * Returns an unstarted tracker wired to this presenter and its interactors; the caller assigns
     * it to screen and decides whether to start it.
     */
    fun createOrderTracker(): RadarOrderTracker {
        return RadarOrderTracker(
            this,
            orderInteractor,
            signalsInteractor,
            driversInteractor,
            activeOrdersInteractor,
            historyOrdersInteractor,
            accelerationInteractor,
            orderAccelerationHelper
        )
    }

    /**
     * A tracker reports its own orderMode, a helper always means AUCTION, and no controller gives
     * null.
     */
    fun currentMode(): OrderSource? {
        return when (val scr = screen) {
            is RadarOrderTracker -> scr.orderMode
            is RadarOrderHelper -> OrderSource.AUCTION
            else -> null
        }
    }

    fun showOrderNotFound() {
        viewState.showOrderNotFoundError()
    }

    /**
     * The city comes from the current auction order, or from ActiveServiceTracker.currentServiceId
     * when the state is not an AuctionOrderEntity. The result is 10 when that city has no tariff
     * or no price step.
     */
    fun priceStep(): Int {
        val order = currentState() as? AuctionOrderEntity
        val cityId = order?.cityId ?: ActiveServiceTracker.currentServiceId
        val tariff = citySettingsInteractor.getTariffForCity(cityId)
        return tariff?.priceStep ?: 10
    }

    fun showProgress() {
        viewState.hideProgress()
    }

    /**
     * Null when no controller is set, or when the controller has no state.
     */
    fun currentState(): AuctionOrder? = screen?.state()

    /**
     * With an OrderStatusInfo status, the route runs through every drop-off location in list
     * order, so two drop-offs give two points; an empty list leaves the route untouched. Any other
     * status, including null, routes only to the pick-up location.
     */
    fun showDropOffAddresses() {
        val order = currentState() as? TgfOrder ?: return
        val dropOffList = order.dropOffAddresses
        val status = order.status

        if (status is OrderStatusInfo) {
            if (dropOffList.isNotEmpty()) {
                val points = ArrayList<GeoPoint2>(dropOffList.size)
                for (addr in dropOffList) {
                    points.add(addr.location)
                }
                viewState.setRoutePoints(points)
            }
        } else {
            viewState.setRoutePoints(listOf(order.pickUpAddress.location))
        }
    }

    /**
     * True only when the flag is on, the order is a TgfOrder whose status is an
     * InternalOrderCarStatus, screen is a tracker, and OrderManager's tracking snapshot exists and
     * carries a tariff.
     */
    fun isCarNotePending(): Boolean {
        if (!carNoteEnabled) return false

        val order = currentState() as? TgfOrder ?: return false
        val status = order.status ?: return false
        if (status !is InternalOrderCarStatus) return false

        val tracker = screen as? RadarOrderTracker ?: return false
        orderInteractor as OrderManager
        val snapshot = OrderManager.trackingSnapshot ?: return false
        return snapshot.tariff != null
    }

    /**
     * In auction mode, the counter is reset to 0 and the helper's order is loaded. In user-order
     * mode, the cancel dialog opens. No mode does nothing.
     */
    fun processPrimaryAction() {
        val mode = currentMode()

        when (mode) {
            OrderSource.AUCTION -> {
                val helper = screen as? RadarOrderHelper
                if (helper != null) {
                    val entity = helper.currentOrder
                    if (entity != null) {
                        helper.ui.viewState.setCounter(0)
                        val job = helper.paymentJob
                        // A load is launched only if none is still running, so repeated taps while
                        // one is active do not start duplicates.
                        if (job == null || !job.isActive) {
                            helper.paymentJob =
                                CoroutineLauncher.launch(helper.scope, null, null, RadarLoadLambda(helper, entity, null))
                        }
                    }
                }
            }

            OrderSource.USER_ORDER -> {
                val order = screen?.state() as? TgfOrder ?: return
                viewState.openCancelOrder(order)
            }

            else -> {
                // no-op
            }
        }
    }

    /**
     * The controller is destroyed after Moxy's own teardown and the log line.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log(tag, "onDestroy")
        screen?.destroy()
    }

    /**
     * Runs once, when the first view attaches to this presenter.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val sdkInt = Build.VERSION.SDK_INT

        if (sdkInt >= 33) {
            val permsArray = arrayOf(android.Manifest.permission.POST_NOTIFICATIONS)
            val perm = permsArray[0]
            // Storage permissions are skipped on API 33 and above
            if ((perm != android.Manifest.permission.READ_EXTERNAL_STORAGE &&
                    perm != android.Manifest.permission.WRITE_EXTERNAL_STORAGE) || sdkInt < 33
            ) {
                // checkSelfPermission returns 0 (PERMISSION_GRANTED) when granted. A
                // RuntimeException is treated as not granted, so the user is asked.
                val granted = try {
                    ContextCompat.checkSelfPermission(context, perm) == 0
                } catch (_: RuntimeException) {
                    false
                }
                if (!granted) {
                    viewState.requestPermissions(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS))
                }
            }
        }

        // Adapted references to the presenter's timer state handlers
        val paidFlow = paidWaitingInteractor.eventFlow
        val paidStateHandler = PresenterFunctionAdapter(
            2,
            this,
            RadarPresenter::class.java,
            "onPaidWaitingStateChanged",
            "onPaidWaitingStateChanged(Ltgf/core/order/domain/entity/timers/WaitingState;)V",
            4,
            18
        )
        // Collection is tied to presenterScope, so both handlers stop receiving timer states once
        // Moxy cancels that scope on destroy.
        FlowUtils.collectIn(
            CollectingFlow(paidFlow, paidStateHandler, 4),
            presenterScope
        )

        val truckFlow = truckOrderTimerInteractor.stateFlow
        val truckStateHandler = PresenterFunctionAdapter(
            2,
            this,
            RadarPresenter::class.java,
            "onTruckTimerStateChanged",
            "onTruckTimerStateChanged(Ltgf/core/order/domain/entity/timers/TruckOrderTimerState;)V",
            4,
            19
        )
        FlowUtils.collectIn(
            CollectingFlow(truckFlow, truckStateHandler, 4),
            presenterScope
        )
    }

    /**
     * The toast is queued before close so the message is still seen as the screen goes away.
     */
    fun showOrderErrorAndClose() {
        viewState.showToastRes(R.string.order_status_error)
        viewState.close()
    }

    fun showFinishError() {
        viewState.showToastRes(R.string.order_status_finish_error)
        viewState.close()
    }

    /**
     * updateAcceleration, updateCarClassUp and showDropOffAddresses read the order from screen,
     * not from this argument, so the controller must already hold it. The selection timer's
     * callback becomes a copy of the pick-up location, or null when there is none.
     */
    fun onOrderInited(order: AuctionOrder) {
        AppLogger.log(tag, "on_order_inited")

        val pickupLocation = order.pickUpAddress?.location
        val startLocation = if (pickupLocation != null) GeoPoint2.copy(pickupLocation) else null
        selectionTimer.callback = startLocation

        viewState.addRouteMarkers(order.getAllAddresses())

        val service = regionsInteractor.findServiceById(order.cityId)
        val addressText = service?.weather
        // Map tiles get null when no service matches the order's city or the service has no
        // weather text.
        val status = if (addressText != null) AddressFormatter.format(addressText) else null
        viewState.onMapTilesChanged(status)

        viewState.setOrder(order)

        updateAcceleration()
        updateCarClassUp()

        if (!zoomTagShown) {
            zoomTagShown = true
            viewState.showRouteTracking()
        }

        showDropOffAddresses()
    }

    /**
     * Every call launches a one-off location request. The continuous-updates coroutine starts only
     * when none is active. Both use the same request, built with Int.MAX_VALUE as maxAgeMillis.
     */
    fun startLocationUpdates() {
        val builder = LocationRequestBuilder()
        builder.maxAgeMillis = Int.MAX_VALUE
        val request = LocationRequestParams(builder)

        CoroutineLauncher.launch(
            presenterScope,
            null,
            null,
            RadarLocationRequestLambda(this, request)
        )

        val existingLocationJob = locationJob
        if (existingLocationJob != null && existingLocationJob.isActive) {
            return
        }

        locationJob = CoroutineLauncher.launch(
            presenterScope,
            null,
            null,
            RadarLocationUpdatesCoroutine(this, request, null)
        )
    }

    /**
     * Dispatches on the enum's ordinal, so reordering SelectionPhase's constants changes which
     * branch runs; ordinal 0 and any ordinal above 3 do nothing. Ordinal 2 opens the
     * accepted-order screen and then closes the radar.
     */
    fun onSelectionPhase(type: SelectionPhase) {
        when (type.ordinal) {
            1 -> {
                orderInfoState.setState(RouteMarker.DRIVER_FAKE_ASSIGNED, false)
            }

            2 -> {
                val order = currentState() as? TgfOrder
                viewState.openOrderIsAccepted(order, currentMode())
                closeScreen()
            }

            3 -> {
                val mode = currentMode()
                if (mode == OrderSource.AUCTION) {
                    showFinishError()
                }
            }
        }
    }

    /**
     * Shows the arrival notice once per order: only in user-order mode, with known driver info,
     * and an InternalOrderCarStatus not yet CLIENT_NOTIFIED. For order 42 the read key ends in
     * "ORDER42".
     */
    fun notifyArrived() {
        val order = currentState() as? TgfOrder ?: return
        val status = order.status
        val orderId = order.orderId

        val tracker = screen as? RadarOrderTracker ?: return
        val driver = tracker.driverInfo ?: return

        if (currentMode() != OrderSource.USER_ORDER) {
            return
        }

        if (status !is InternalOrderCarStatus) return
        if (status.internalCarStatus == OrderStatus.CLIENT_NOTIFIED) return

        val prefs = DefaultPreferences.instance
        val key = "NOTIFICATION_DRIVER_DRIVER_HAS_ARRIVED_SHOWN_FOR_ORDER$orderId"
        if (prefs.getBoolean(key, false)) return

        // The flag is written before the driver check, so it is set even when order.driver is null
        // and no dialog appears.
        val flagKey = CommonUtils.concatLong(orderId, "NOTIFICATION_DRIVER_DRIVER_HAS_ARRIVED_SHOWN_FOR_ORDER")
        prefs.putBoolean(flagKey, true)

        if (order.driver != null) {
            viewState.openDriverArrived(orderId, order.cityId, driver)
            viewState.performHaptic()
        }
    }

    /**
     * An existing tracker is reused. Any other controller is released and replaced by a new
     * tracker, which is started right away only if the presenter has been started. The menu is
     * shown in both cases.
     */
    fun startTrackingById(orderId: Long) {
        AppLogger.log(tag, "startTracking by id")

        val scr = screen
        if (scr is RadarOrderTracker) {
            scr.startTrackingById(orderId)
        } else {
            scr?.release()
            val newTracker = createOrderTracker()
            newTracker.startTrackingById(orderId)
            screen = newTracker
            if (isStarted) {
                newTracker.onStart()
            }
        }
        viewState.setMenuVisible(true)
    }

    /**
     * Same swap as startTrackingById, but tracking starts from a full order object instead of an
     * id.
     */
    fun startTrackingByOrder(order: TgfOrder) {
        AppLogger.log(tag, "startTracking")

        val scr = screen
        if (scr is RadarOrderTracker) {
            scr.startTrackingByOrder(order)
        } else {
            scr?.release()
            val newTracker = createOrderTracker()
            newTracker.startTrackingByOrder(order)
            screen = newTracker
            if (isStarted) {
                newTracker.onStart()
            }
        }
        viewState.setMenuVisible(true)
    }

    fun closeScreen() {
        viewState.close()
    }

    /** Back and Up leave the radar for the screen below it. */
    fun onBackPressed() {
        closeScreen()
    }

    /** With no order left to load, or after the completed-order notice, the radar is left. */
    fun refresh() {
        onBackPressed()
    }

    /** An accepted acceleration changes the order's price, so the order is loaded again. */
    fun onAcceleration2Applied() {
        screen?.refreshOrder()
    }

    /**
     * A class-up is found only for a taxi order without bit 26 of optsW2, with a known driver, and
     * with both tariffs found (the driver's tariff is looked up with driver.tripCount). For
     * example, base position 1 and driver position 3 give a class-up showing both names.
     */
    fun updateCarClassUp() {
        val order = currentState() as? TgfOrder
        val tracker = screen as? RadarOrderTracker
        val driver = tracker?.driverInfo

        val serviceType = order?.service?.vehicleType
        var hasClassUp = false
        var playTitle = ""
        var playText = ""

        if (serviceType == VehicleType.TAXI && order != null && !NumberUtils.isBitSet(26, order.optsW2)) {
            if (driver != null) {
                val baseTariff = tariffsInteractor.getTariff(order.tariffId)
                val driverTariff = tariffsInteractor.getTariff(driver.tripCount)
                if (baseTariff != null && driverTariff != null) {
                    if (driverTariff.position > baseTariff.position) {
                        hasClassUp = true
                        playTitle = baseTariff.name()
                        playText = driverTariff.name()
                    }
                }
            }
        }

        // The one-time notice also needs the global do-not-show flag unset, an ActionFlagged or
        // InternalOrderCarStatus status, and no per-order flag yet. That flag is set before the
        // dialog, even if nothing is then shown.
        if (hasClassUp && currentMode() == OrderSource.USER_ORDER) {
            val prefs = DefaultPreferences.instance
            if (!prefs.getBoolean("NOTIFICATION_CAR_CLASS_UP_DONT_SHOWN", false)) {
                val orderObj = order
                if (orderObj != null) {
                    val orderId = orderObj.orderId
                    val status = orderObj.status
                    if (status is ActionFlagged || status is InternalOrderCarStatus) {
                        val key = "NOTIFICATION_CAR_CLASS_UP_SHOWN_FOR_ORDER$orderId"
                        if (!prefs.getBoolean(key, false)) {
                            val flagKey = CommonUtils.concatLong(orderId, "NOTIFICATION_CAR_CLASS_UP_SHOWN_FOR_ORDER")
                            prefs.putBoolean(flagKey, true)
                            if (playText.isNotEmpty() && driver != null) {
                                viewState.openCarClassUp(orderObj.cityId, driver.tripCount, playText)
                                viewState.performHaptic()
                            }
                        }
                    }
                }
            }
        }

        // The banner shows only while the radar state is assigned, arrived or executing. Any other
        // state, a missing name or no class-up at all hides it.
        if (hasClassUp) {
            val currentSignal = orderInfoState.state
            if (currentSignal != null &&
                ArrayUtils.contains(
                    currentSignal,
                    arrayOf(
                        RouteMarker.DRIVER_ASSIGNED,
                        RouteMarker.DRIVER_ARRIVED,
                        RouteMarker.DRIVER_EXECUTING_THE_ORDER
                    )
                ) &&
                playTitle.isNotEmpty() &&
                playText.isNotEmpty()
            ) {
                viewState.setOrderTaNames(playTitle, playText)
                return
            }
        }

        viewState.hideLicenseCarClassUp()
    }

    /**
     * The card gets the total price only when the acceleration price is positive: acceleration 50
     * and total 400 pass 400, acceleration 0 passes 0. Without a TgfOrder or available
     * acceleration, the placeholder is hidden.
     */
    fun updateAcceleration() {
        val order = currentState() as? TgfOrder
        val tracker = screen as? RadarOrderTracker

        if (order != null && tracker?.isAccelerationAvailable() == true) {
            val price = order.price
            val totalWithAccel = if (price.accelerationPrice > 0) price.totalPrice else 0
            val cityId = order.cityId
            val orderId = order.orderId
            val remainingFree = accelerationInteractor.isDriverOffersAvailable(orderId)
            viewState.setViewModeFlags(totalWithAccel, cityId, remainingFree)
        } else {
            viewState.hideDriverCardPlaceholder()
        }
    }

    /**
     * The driver card's status line for the tracked order's stage, with the car's description:
     * driver on the way, waiting at the pick-up, or in transit (the ETA follows as it arrives);
     * then the class-up notice, which reads the radar state just set.
     */
    fun updateOrderInfo() {
        val order = currentState() as? TgfOrder ?: return
        // Empty when the order has no car or no description.
        val autoDetails = (order.car?.lazyDescription?.value as String?).orEmpty()
        when (order.status) {
            is ActionFlagged -> viewState.setOrderAssigned(null, autoDetails)
            is InternalOrderCarStatus -> viewState.setAutoDetails(autoDetails)
            is OrderStatusInfo -> viewState.setOrderInTransit(order.service, autoDetails, null)
            else -> Unit
        }
        // With a rotation sensor (the AR screen's compass), the location button opens the AR search for the car on its way or waiting.
        if (hasRotationSensor && (order.status is ActionFlagged || order.status is InternalOrderCarStatus)) viewState.setCurrentLocationArMode() else viewState.setCurrentLocationDefaultMode()
        updateCarClassUp()
    }

    /** The options menu (calls, sharing, cancel) has items for every order but one opened by a link. */
    fun isSupportAvailable(): Boolean {
        val mode = currentMode()
        return mode != null && mode != OrderSource.BY_LINK
    }
}
