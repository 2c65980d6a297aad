/*
 * Tracks a single order for the radar screen. It adopts the order by numeric id, by a ready order
 * object or by a link code, hands it to the order interactor, and turns each published
 * OrderWithChanges into presenter and view calls for status, driver card, car marker and route.
 * onStart subscribes to the interactor's published, mode and current-order flows and to signals
 * for the current order, and onStop and onDestroy tear these down in stages. All coroutines are
 * launched in one scope on the main dispatcher. The started flag gates screen updates, driver
 * loading and the acceleration offers watcher.
 */
package unnamed

import unnamed.AppLogger as Logger

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

class RadarOrderTracker(
    internal val presenter: RadarPresenter,
    private val orderInteractor: OrderInteractor,
    private val signalsInteractor: SignalManager,
    internal val driversInteractor: DriversInteractor,
    private val activeOrdersInteractor: ActiveOrdersInteractor,
    internal val historyOrdersInteractor: HistoryOrdersInteractor2,
    private val orderAccelerationInteractor: OrderAccelerationInteractor,
    private val orderAccelerationHelper: CitySettingsCalculator
) : Screen() {

    /**
     * A supervisor job keeps one failed subscription from cancelling its siblings. Cancelling this
     * scope in onDestroy ends every job launched from this class.
     */
    private val scope = CoroutineScope(
        SupervisorJob()
            .plus(Dispatchers.Main)
            .plus(
                CoroutineExceptionHandler { _, throwable ->
                    throw throwable
                }
            )
    )

    /**
     * Set by loadDriverInfo. onTrackingOrderChanged clears it when its id no longer equals the
     * incoming car number, which forces a reload.
     */
    internal var driverInfo: DriverProfile? = null

    /**
     * Mode of order. See [OrderSource]
     */
    var orderMode: OrderSource = OrderSource.USER_ORDER

    /**
     * Id of the tracked order
     */
    var orderId: Long? = null
    /**
     * Set only by startTrackingByLink; refreshOrder and beginTracking need it to be non-empty in
     * BY_LINK mode.
     */
    var orderCode: String? = null
    /**
     * The car number from the previous update, compared with the next one to detect a car change.
     */
    var carNumber: String? = null
    /**
     * The previous internal status. An EXECUTING to ACCEPTED step is read from it and shows the
     * reselection state.
     */
    var orderStatus: InternalOrderStatus? = null

    private var orderJob: Job? = null
    private var modeJob: Job? = null
    private var signalJob: Job? = null
    private var accelerationJob: Job? = null
    private var orderFlowJob: Job? = null
    /**
     * Together with accelerationJob, this lets updateAccelerationWatcher keep a running offers
     * subscription while the order id stays the same.
     */
    private var lastAccelerationOrderId: Long? = null
    private var loadJob: Job? = null
    private var driverInfoJob: Job? = null
    /**
     * Together with driverInfoJob, this makes a repeated request for the same car number a no-op
     * while a load is running.
     */
    private var loadedCarNumber: String? = null
    /**
     * Gates all screen updates in onTrackingOrderChanged, driver loading there, and whether the
     * acceleration watcher may run.
     */
    internal var started = false
    /**
     * Starts from the cached city settings and falls back to false. beginTracking replaces it with
     * the setting for the order's city.
     */
    private var isAccelerationEnabled = SessionHolder.citySettings?.loadFromCache()?.enable_acceleration ?: false

    /**
     * Clears the tracked fields first, so onStop's watcher update sees no tracked order and
     * started is false.
     */
    override fun release() {
        resetState()
        onStop()
    }

    override fun onStart() {
        Logger.d("RadarOrderHelper", "onStart")
        // Set before updateAccelerationWatcher runs below, because that method starts the offers
        // watcher only while started is true.
        started = true

        if (orderMode == OrderSource.USER_ORDER) {
            val orderId = getCurrentOrder()?.orderId
            // With a current order id, any old subscription is replaced by one filtered to that
            // id. With no id, an active subscription is kept and an inactive one is left
            // unreplaced.
            if ((signalJob == null || signalJob?.isActive == false) || orderId != null) {
                signalJob?.cancel()
                orderId?.let { id ->
                    signalJob = signalsInteractor.signalFlow
                        .filterIsInstance(SignalMessage::class)
                        .filter { it.orderId == id }
                        .onEach(::onReceiveSignal)
                        .launchIn(scope)
                }
            }
        } else {
            // Signals are only received in USER_ORDER mode.
            if (signalJob?.isActive == true) {
                signalJob?.cancel()
            }
        }
        updateAccelerationWatcher()

        // If the published-flow subscription survived an earlier stop, the latest value is
        // replayed with force=true so the status branch runs again. Otherwise a new subscription
        // handles each value with force=false.
        if (orderJob?.isActive == true) {
            onTrackingOrderChanged(orderInteractor.publishedFlow.value, true)
        } else {
            orderJob = orderInteractor.publishedFlow
                .onEach { onTrackingOrderChanged(it, false) }
                .launchIn(scope)
        }
        // onStop leaves this subscription running, so after the first start it is only recreated
        // once it has ended.
        if (modeJob?.isActive != true) {
            modeJob = orderInteractor.modeFlow
                .onEach(PresenterFunctionAdapter(15, this))
                .launchIn(scope)
        }

        // While still subscribed, the current order is re-adopted only if it differs from orderId.
        // A null current order is ignored in both branches.
        if (orderFlowJob?.isActive == true) {
            orderInteractor.currentOrderFlow.value?.let { published ->
                if (orderId == null || published.orderId != orderId) {
                    startTrackingByOrder(published)
                }
            }
        } else {
            orderFlowJob = orderInteractor.currentOrderFlow.onEach { published ->
                if (published != null) {
                    startTrackingByOrder(published)
                }
            }
                .launchIn(scope)
        }
    }

    /**
     * Only the signal subscription ends here. The order, mode and current-order subscriptions keep
     * running until onDestroy. With started now false, the watcher update takes its stop branch.
     */
    override fun onStop() {
        Logger.d("RadarOrderHelper", "onStop")
        started = false
        if (signalJob?.isActive == true) {
            signalJob?.cancel()
        }

        updateAccelerationWatcher()
    }

    override fun onDestroy() {
        Logger.d("RadarOrderHelper", "onDestroy")
        orderJob?.cancel()
        modeJob?.cancel()
        orderFlowJob?.cancel()
        scope.cancel()
    }

    override fun onDriverInfoRequested() {
        // The driver id is passed as the car number. A missing or empty id loads nothing.
        getCurrentOrder()?.driver?.id?.takeIf { it.isNotEmpty() }?.let { loadDriverInfo(it) }
    }

    /**
     * Only the tracking fields are reset. Running jobs, loadedCarNumber and
     * lastAccelerationOrderId are left as they are.
     */
    fun resetState() {
        Logger.d("RadarOrderHelper", "clear")
        driverInfo = null
        orderMode = OrderSource.USER_ORDER
        orderId = null
        orderCode = null
        carNumber = null
        orderStatus = null
    }

    override fun refreshOrder() {
        // Each mode reloads from its own key and falls back to presenter.refresh() when that key
        // is missing. The link code must also be non-empty.
        when (orderMode) {
            OrderSource.USER_ORDER -> {
                orderId?.let { loadOrderById(it) } ?: presenter.refresh()
            }
            OrderSource.BY_LINK -> {
                orderCode?.takeIf { it.isNotEmpty() }?.let {
                    loadOrderByCode(it)
                } ?: presenter.refresh()
            }
            else -> {
                presenter.refresh()
            }
        }

    }

    /**
     * The result is true only in USER_ORDER mode, when either the city flag is on or the current
     * order's acceleration price is above zero. For example, with the flag off and a price of 0
     * (or no order), the result is false.
     */
    fun isAccelerationAvailable(): Boolean {
        if (orderMode == OrderSource.USER_ORDER) {
            if (isAccelerationEnabled) {
                return true
            }
            return if ((getCurrentOrder()?.price?.accelerationPrice
                    ?: 0) > 0
            ) {
                true
            } else false
        } else {
            return false
        }
    }

    override fun getCurrentOrder(): TgfOrder? {
        return orderInteractor.currentTrackingOrder
    }

    fun loadDriverInfo(carNumber: String) {
        // If a load for another car number is running, it goes past this check and is cancelled
        // below.
        if (driverInfoJob?.isActive == true && carNumber == loadedCarNumber) {
            return
        }
        Logger.d("RadarOrderHelper", "loadDriverInfo")
        loadedCarNumber = carNumber
        val orderId = getCurrentOrder()?.orderId
        // When the driver has no type, level 0 is sent.
        val level = getCurrentOrder()?.driver?.type ?: 0
        val carType = getCurrentOrder()?.car?.id
        if (orderId == null) {
            // Without an order id no request can be made, so the driver card shows an error
            // instead.
            presenter.viewState.showDriverLoadingError()
            Logger.d("RadarOrderHelper", "loadDriverInfo return")
            return
        }
        driverInfoJob?.cancel()
        driverInfoJob = scope.launch {
            val driver = driversInteractor.getOrderDriver(orderId, carNumber, level, carType)
            // A null driver changes nothing and shows no error, so the card keeps its previous
            // content.
            if (driver != null) {
                this@RadarOrderTracker.driverInfo = driver
                presenter.orderInfoState.showDriver(driver)
            }
        }
    }

    private suspend fun onReceiveSignal(signal: TGFSignal) {
        PresenterFunctionAdapter(16, this).invoke(signal)
    }

    fun loadOrderByCode(orderCode: String) {
        // This is also true when there is no current order and orderId is null. In that case the
        // method returns without loading.
        val loaded = getCurrentOrder()?.orderId == orderId
        if (loadJob?.isActive == true || loaded) {
            return
        }
        presenter.orderInfoState.setState(RouteMarker.LOADING_ORDER, false)
        //Загрузка по ссылке
        loadJob = scope.launch {
            val result = activeOrdersInteractor.repository.getOrderByCode(orderCode)
            handleOrderResult(this@RadarOrderTracker, result)
        }
    }

    /**
     * The lookup order is: the interactor's current order, then the active-orders list, and only
     * then a network load with a loading state shown.
     */
    fun loadOrderById(id: Long) {
        if (loadJob?.isActive == true) {
            return //already loading
        }
        val current = getCurrentOrder()
        if (current?.orderId == id) {
            Logger.d("RadarOrderHelper", "order loaded")
            beginTracking(current)
        } else {
            val activeOrder = activeOrdersInteractor.findOrder(id)
            if (activeOrder != null) {
                Logger.d("RadarOrderHelper", "order loaded")
                beginTracking(activeOrder)
            } else {
                Logger.d("RadarOrderHelper", "loadOrderById")
                presenter.orderInfoState.setState(RouteMarker.LOADING_ORDER, false)
                loadJob = scope.launch {
                    val result = activeOrdersInteractor.loadSingleOrder(id, 1) as OrderResultWrapper
                    handleOrderResult(this@RadarOrderTracker, result)
                }
            }
        }
    }

    /**
     * Applies one published update. It records the status and car number, reloads the driver when
     * the car changes, and, while started, redraws status, marker, route and menu before
     * refreshing acceleration.
     */
    fun onTrackingOrderChanged(rd: OrderWithChanges?, force: Boolean) {
        // While a load is running, a null update is ignored, so the screen is not closed by the
        // null branch further down.
        if (rd?.order == null && loadJob?.isActive == true) {
            //The order has not loaded yet
            return
        }
        val oldStatus = getCurrentOrder()?.status
        // The car number comes from details.pickUpAddress when present, otherwise from the driver
        // id.
        val oldCarNumber = rd?.details?.pickUpAddress ?: rd?.order?.driver?.id
        var cancelByAccept = false
        if (orderStatus == InternalOrderStatus.EXECUTING && rd?.details?.internalOrderStatus == InternalOrderStatus.ACCEPTED) {
            cancelByAccept = true
        }
        orderStatus = rd?.details?.internalOrderStatus
        Logger.d("RadarOrderHelper", "onTrackingOrderChanged $oldStatus ${rd?.details}")
        // Only a change between two non-empty values counts. For example, "A1" to "B2" is true,
        // while null to "B2" or "B2" to "B2" is false.
        var carNumberChanged = carNumber != null && carNumber?.isNotEmpty() == true &&
                oldCarNumber != null && oldCarNumber.isNotEmpty() && carNumber != oldCarNumber
        carNumber = oldCarNumber
        // Loading here needs started and a non-empty number that differs from the loaded driver's
        // id.
        if (started && oldCarNumber != null && oldCarNumber.isNotEmpty() &&
                driverInfo?.id != oldCarNumber
        ) {
            driverInfo = null
            loadDriverInfo(oldCarNumber)
        }
        if (started) {
            if (rd != null) {
                Logger.d(presenter.tag, "onTrackingOrderChanged force=$force [${rd.changes}] ${rd.details}")
                val order = rd.order
                val details = rd.details
                val lastOrderId = presenter.trackedOrderId
                // isNewOrder compares with the presenter's tracked id, so the first update after
                // the presenter clears that id always counts as new.
                val isNewOrder = lastOrderId == null || lastOrderId != order.orderId
                presenter.trackedOrderId = rd.order.orderId
                if (carNumberChanged || isNewOrder) {
                    presenter.viewState.showDriverLoadingProgress()
                    presenter.viewState.hideAuctionCard()
                    presenter.viewState.hideMapOverlay()
                }
                // The status block runs only when STATUS is among the changes, the order is new,
                // or the caller forces it. The marker, route and menu updates below run for every
                // update.
                if (rd.changes.contains(OrderField.STATUS) || isNewOrder || force) {
                    when (val state = order.status) {
                        is InternalOrderState -> {
                            // An expired internal state opens the accepted-order screen and closes
                            // this one instead of showing car selection.
                            if (state.isExpired()) {
                                presenter.viewState.openOrderIsAccepted(order, presenter.currentMode())
                                presenter.closeScreen()
                            } else {
                                presenter.orderInfoState.setState(
                                    if (cancelByAccept) RouteMarker.RESELECTION_CAR else RouteMarker.SELECTION_CAR,
                                    carNumberChanged
                                )
                                presenter.updateAcceleration()
                            }
                        }
                        is AssignedState -> {
                            presenter.orderInfoState.setState(RouteMarker.DRIVER_ASSIGNED, carNumberChanged)
                        }
                        is ArrivedState -> {
                            presenter.orderInfoState.setState(RouteMarker.DRIVER_ARRIVED, carNumberChanged)
                            presenter.notifyArrived()
                        }
                        is ExecutingState -> {
                            presenter.orderInfoState.setState(RouteMarker.DRIVER_EXECUTING_THE_ORDER, carNumberChanged)
                        }
                        is CanceledState -> {
                            presenter.selectionTimer.stop()
                            presenter.closeScreen()
                            presenter.viewState.showNoticeToast()
                        }
                        is CompletedState -> {
                            presenter.selectionTimer.stop()
                            if (presenter.currentMode() == OrderSource.BY_LINK) {
                                presenter.viewState.showOrderCompletedDialog()
                            } else {
                                presenter.viewState.showPaymentDialog(
                                    order.cityId,
                                    order.tariffId,
                                    order.price.totalPrice,
                                    order.orderId,
                                    order.payment.type,
                                    order.isRated
                                )
                                presenter.viewState.close()
                            }
                        }
                    }
                    presenter.showDropOffAddresses()
                    // The auction card is hidden once the driver has arrived or the trip is
                    // executing, even if the status branch above did not hide it.
                    if (order.status is ArrivedState || order.status is ExecutingState) {
                        presenter.viewState.hideAuctionCard()
                    }
                    // The finish point is shown only for a late assigned driver. Otherwise the map
                    // overlay is hidden.
                    val assigned = order.status as? AssignedState
                    if (assigned != null && assigned.isLate) {
                        presenter.viewState.showDriverFinishPoint(details?.paymentMethod)
                    } else {
                        presenter.viewState.hideMapOverlay()
                    }
                    if (order.status !is InternalOrderState) {
                        presenter.viewState.showDriverCardSheet()
                    }
                    val infoState = presenter.orderInfoState
                    // The reminder is checked at most once per info state, and only when a cached
                    // auth exists. It is marked checked even when the dialog is not shown.
                    if (!infoState.reminderChecked) {
                        if (AuthSession.cachedAuth != null) {
                            val lastShown = DefaultPreferences.addEmailDialogLastShown.time
                            val email = infoState.presenter.authSession.getAccessToken()
                            // The profile reminder is shown at most once every 7 days
                            if (email.isNullOrEmpty() &&
                                System.currentTimeMillis() - lastShown > TimeUnit.DAYS.toMillis(7L)
                            ) {
                                DefaultPreferences.addEmailDialogLastShown.time = System.currentTimeMillis()
                                infoState.presenter.viewState.showEnterEmailDialog()
                            }
                            infoState.reminderChecked = true
                        }
                    }
                    presenter.updateOrderInfo()
                }
                val movement = details?.tariff
                if (movement != null) {
                    // The driver marker moves only when a previous point exists. With no movement
                    // at all, the marker is hidden unless the car just changed.
                    if (movement.previous != null) {
                        // The loaded driver's tariff is used in preference to the order's tariff
                        // for the marker.
                        val trackedDriver = (presenter.screen as? RadarOrderTracker)?.driverInfo
                        presenter.viewState.moveCarMarker(
                            movement.current,
                            movement.previous ?: movement.current,
                            movement.rotation,
                            order.cityId,
                            if (trackedDriver != null) trackedDriver.tariffId else order.tariffId,
                            order.service,
                            5000L
                        )
                    }
                } else if (!carNumberChanged) {
                    presenter.viewState.removeCarMarker()
                }
                val eta = details?.route
                // Route markers apply only before arrival and when details carry a route.
                // Otherwise any drawn route is removed.
                if (order.status !is ArrivedState && eta != null) {
                    if (order.status is AssignedState) {
                        val infoState = presenter.orderInfoState
                        infoState.presenter.viewState.setOrderAssigned(eta.minutes, (order.car?.lazyDescription?.value as String?).orEmpty())
                        // The info state is refreshed only if it is already showing the state that
                        // matches the order status.
                        if (infoState.state == RouteMarker.DRIVER_ASSIGNED) {
                            infoState.updateState()
                        }
                    } else if (order.status is ExecutingState) {
                        val infoState = presenter.orderInfoState
                        if (infoState.state == RouteMarker.DRIVER_EXECUTING_THE_ORDER) {
                            infoState.updateState()
                        }
                    }
                    // runCatching discards any failure while reading or drawing the steps. At
                    // least two points are needed to draw a route.
                    if (SessionHolder.citySettings?.loadFromCache()?.useDgisRouting == true) {
                        runCatching {
                            val points = eta.steps?.filterIsInstance<GeoPoint2>()
                            if (points != null && points.size > 1) {
                                presenter.viewState.showRouteMarkers(points)
                            } else {
                                presenter.viewState.removeRoute()
                            }
                        }
                    }
                } else {
                    presenter.viewState.removeRoute()
                }
                presenter.viewState.setOrder(order)
                // The menu follows isSupportAvailable on every update, whatever the mode.
                if (presenter.isSupportAvailable()) {
                    presenter.viewState.setMenuVisible(true)
                } else {
                    presenter.viewState.setMenuVisible(false)
                }
                // When options change, the cached driver is shown again without a new load.
                if (rd.changes.contains(OrderField.OPTIONS)) {
                    (presenter.screen as? RadarOrderTracker)?.driverInfo?.let {
                        presenter.orderInfoState.showDriver(it)
                    }
                }
            } else {
                Logger.d(presenter.tag, "onTrackingOrderChanged null")
                presenter.viewState.close()
            }
        }
        // This runs even when not started, so the watcher is stopped rather than left running.
        updateAccelerationWatcher()
        if (started) {
            presenter.updateAcceleration()
        }
    }

    fun startTrackingById(id: Long) {
        // Same id and already in USER_ORDER mode makes this a no-op. Otherwise the state is reset
        // before loading.
        if (id != orderId || orderMode != OrderSource.USER_ORDER) {
            Logger.d("RadarOrderHelper", "startTracking by id")
            resetState()
            orderMode = OrderSource.USER_ORDER
            orderId = id
            loadOrderById(id)
        }
    }

    fun startTrackingByOrder(order: TgfOrder) {
        val id = order.orderId
        // Takes the same no-op check as startTrackingById, but tracks the given order directly
        // without any lookup.
        if (id != orderId || orderMode != OrderSource.USER_ORDER) {
            Logger.d("RadarOrderHelper", "startTracking by order")
            resetState()
            orderMode = OrderSource.USER_ORDER
            orderId = order.orderId
            beginTracking(order)
        }
    }

    fun startTrackingByLink(orderCode: String) {
        // A repeated call with the same code in BY_LINK mode does nothing.
        var trackOrder = (orderCode != this.orderCode || orderMode != OrderSource.BY_LINK)
        if (!trackOrder) {
            return
        }
        Logger.d("RadarOrderHelper", "startTracking by link")
        resetState()
        orderMode = OrderSource.BY_LINK
        // orderId is set to 0L for link tracking, so the order id is non-null while the code is
        // used for loading.
        orderId = 0L
        this.orderCode = orderCode
        loadOrderByCode(orderCode)
    }

    /**
     * USER_ORDER always shows the menu. Other modes hide it only once an order exists.
     */
    private fun onOrderModeChanged(mode: OrderSource) {
        if (mode == OrderSource.USER_ORDER) {
            presenter.viewState.setMenuVisible(true)
        } else {
            val order = getCurrentOrder()
            if (order != null) {
                presenter.viewState.setMenuVisible(false)
            }
        }
    }

    /**
     * The offers value is not read. The presenter recomputes acceleration from its own state.
     */
    private fun onAccelerationOffersChanged(offers: OffersState) {
        presenter.updateAcceleration()
    }

    /**
     * A success with a payload starts tracking, a success with no payload refreshes the presenter,
     * and a failure shows the loading-error state.
     */
    fun handleOrderResult(tracker: RadarOrderTracker, result: OrderResultWrapper) {
        val presenter = tracker.presenter
        val order = result.payload
        if (result.isOk()) {
            if (order != null) {
                Logger.d("RadarOrderHelper", "order loaded")
                tracker.beginTracking(order)
            } else {
                Logger.d("RadarOrderHelper", "order is null")
                presenter.refresh()
            }
        } else {
            Logger.d("RadarOrderHelper", "order load fail")
            presenter.orderInfoState.setState(RouteMarker.LOADING_ORDER_ERROR, false)
        }
    }

    /**
     * Notifies the presenter, updates the city acceleration flag, may close the screen for a stale
     * driverless order, then starts interactor tracking by link or by order.
     */
    fun beginTracking(order: TgfOrder) {
        Logger.d("RadarOrderHelper", "start tracking $orderMode ${order.orderId}")
        presenter.onOrderInited(order)
        val cityId = order.cityId
        isAccelerationEnabled = orderAccelerationHelper.isSettingEnabled(cityId)
        if (order.driver == null) {
            // Minutes since the order date are compared with the city retry count, or 10 when none
            // is available. For example, a driverless order made 12 minutes ago with no settings
            // gives 12 > 10 and closes the screen.
            val around =
                TimeUnit.MILLISECONDS.toMinutes(ServerTime.now() - order.date.timeInMillis) >
                        (CrossCitySettingsHolder.interactor?.getRetryCount(cityId) ?: 10)
            if (around) {
                // This tracker's own mode: the presenter holds it as its screen only after this start.
                presenter.viewState.openOrderIsAccepted(order, orderMode)
                presenter.closeScreen()
                return
            }
        }
        if (order.payment.type == PaymentType.GOOGLE_PAY) {
            presenter.viewState.showAppDialog(order.orderId)
        }
        // Link tracking needs a non-empty code. Without one, the presenter is refreshed and no
        // tracking starts.
        if (this.orderMode == OrderSource.BY_LINK) {
            val code = orderCode
            if (code != null && code.isNotEmpty()) {
                scope.launch { orderInteractor.startTrackingByLink(order, code) }
                return
            }
            presenter.refresh()
            return
        }
        scope.launch { orderInteractor.startTracking(order) }
    }

    fun updateAccelerationWatcher() {
        // The interactor's current order id is preferred, with the tracked orderId as fallback.
        val orderId = getCurrentOrder()?.orderId ?: this.orderId
        if (started && orderId != null &&
            isAccelerationAvailable()
        ) {
            val status = getCurrentOrder()?.status
            // Offers are watched only while the order is still in its internal (pre-assignment)
            // state.
            if (status is InternalOrderState) {
                // startOffersWatcher is called on every pass, even when the existing subscription
                // is kept below.
                orderAccelerationInteractor.startOffersWatcher(orderId, "Radar")

                if (accelerationJob?.isActive == true && orderId == lastAccelerationOrderId) {
                    return
                }
                lastAccelerationOrderId = orderId
                accelerationJob?.cancel()
                // Each emission is a map of offers; only this order's entry is passed on, and
                // emissions without it are skipped.
                accelerationJob = orderAccelerationInteractor.accelerationOffers
                    .mapNotNull { it[orderId] }
                    .onEach(::onAccelerationOffersChanged)
                    .launchIn(scope)
                return
            }
        }
        // With an id, only the "Radar" watcher is stopped. With none, every watcher is cleared
        // (the interactor's stopAllOffersWatchers).
        if (orderId != null) {
            orderAccelerationInteractor.stopOffersWatcher("Radar")
        } else {
            orderAccelerationInteractor.stopAllOffersWatchers()
        }
        accelerationJob?.cancel()
    }
}
