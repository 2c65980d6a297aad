/*
 * Runs the radar screen: it forwards location fixes to RadarView and follows one current order
 * through the orderTracker field, which holds either a RadarOrderTracker or an
 * AuctionOrderTracker. It pushes that order's info, route, markers, driver-arrival notice and
 * payment steps to the view through Moxy's viewState. All dependencies come from the app component
 * in init. startTracking and startTrackingById install or reuse a RadarOrderTracker built with
 * this presenter, and most other methods branch on the tracker's type through getOrderType.
 * onFirstViewAttach registers the presenter with the shared ActivityCallbacks and starts
 * collecting paid-waiting updates, and onDestroy destroys the tracker and unregisters, releasing
 * the shared callbacks once none remain.
 */
package ru.seltetia.cydera.mvp.presenter

import android.Manifest
import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlin.random.Random
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import ru.seltetia.cydera.common.helper.LocationHelper
import unnamed.AccelerationInteractor
import unnamed.ActiveOrder
import unnamed.ActivityCallbacks
import unnamed.Analytics
import unnamed.AppComponent
import unnamed.AppComponentImpl
import unnamed.AppConstants
import unnamed.AuctionOrder
import unnamed.AuctionOrderTracker
import unnamed.AuctionPayment
import unnamed.AuthInteractor
import unnamed.BaseOrder
import unnamed.BonusInteractor
import unnamed.BoostState
import unnamed.CitySettingsHolder
import unnamed.CitySettingsManager
import unnamed.CoroutineUtils
import unnamed.DriverCallbacks
import unnamed.DriverEventListener
import unnamed.GeoPoint
import unnamed.HistoryOrdersInteractor
import unnamed.LocationListener
import unnamed.Logger
import unnamed.OrderAccelerationHelper
import unnamed.OrderAuctionInteractor
import unnamed.OrderByLinkTracker
import unnamed.OrderCallbacks
import unnamed.OrderCapabilities
import unnamed.OrderDetailsInteractor
import unnamed.OrderInteractor
import unnamed.OrderOfferInteractor
import unnamed.OrderSource
import unnamed.OrderStatus
import unnamed.OrderTracker
import unnamed.PaidWaitingCollector
import unnamed.PaidWaitingInteractor
import unnamed.PaidWaitingInteractorImpl
import unnamed.PaymentProcessor
import unnamed.PaymentType
import unnamed.PaymentsInteractor
import unnamed.PendingJob
import unnamed.PermissionHelper
import unnamed.PreparingOrderInteractor
import unnamed.ProfileInteractor
import unnamed.RadarOrderInteractor
import unnamed.RadarOrderTracker
import unnamed.RadarView
import unnamed.ResultCode
import unnamed.SignalManager
import unnamed.TicketInteractor
import unnamed.TrackerListener
import unnamed.TrackingEvent
import unnamed.TrackingEventTask

@InjectViewState
class RadarPresenter : MvpPresenter<RadarView>(), LocationListener, OrderCallbacks, TrackerListener, DriverEventListener {

    private val tag = "RadarPresenter"

    private lateinit var locationHelper: LocationHelper
    /**
     * Set to false after the first fix and never set back in this class, so only the first
     * location triggers the initial centering.
     */
    private var awaitingFirstLocation: Boolean = true

    private lateinit var radarOrderInteractor: RadarOrderInteractor
    private lateinit var signalsInteractor: SignalManager
    private lateinit var driversInteractor: OrderInteractor
    private lateinit var historyOrdersInteractor: HistoryOrdersInteractor
    private lateinit var accelerationInteractor: AccelerationInteractor
    private lateinit var ticketInteractor: TicketInteractor
    private lateinit var paymentProcessor: PaymentProcessor
    private lateinit var paymentsInteractor: PaymentsInteractor
    private lateinit var auctionInteractor: OrderAuctionInteractor
    private lateinit var orderDetailsInteractor: OrderDetailsInteractor
    private lateinit var orderAccelerationHelper: OrderAccelerationHelper
    private lateinit var preparingOrderInteractor: PreparingOrderInteractor
    private lateinit var orderByLinkTracker: OrderByLinkTracker
    private lateinit var paidWaitingInteractor: PaidWaitingInteractor
    private lateinit var citySettingsInteractor: CitySettingsManager
    private lateinit var orderOfferInteractor: OrderOfferInteractor
    private lateinit var authInteractor: AuthInteractor
    private lateinit var profileInteractor: ProfileInteractor
    private lateinit var bonusInteractor: BonusInteractor
    private lateinit var context: Context

    /**
     * Null until a tracking call installs a tracker; its runtime type decides what getOrderType
     * returns and which branch most methods take.
     */
    private var orderTracker: OrderTracker? = null

    private var hasPendingRequest: Boolean = false

    private var lastUpdateTime: Long? = null

    private var ordersShown: Boolean = false

    private lateinit var firstJob: PendingJob
    private lateinit var secondJob: PendingJob

    private var trackingStarted: Boolean = true

    /**
     * Falls back to 30 when there is no current city or its settings lack a radius; evaluated
     * once, when the presenter is built.
     */
    private val defaultRadius: Int = CitySettingsHolder.citySettingsInteractor.currentCity()?.settings?.defaultRadius ?: 30
    /**
     * nextInt(5) yields 0..4, so the value lies between 4 and 8 inclusive.
     */
    private val randomDelay = Random.nextInt(5) + 4

    /**
     * Bound to the main looper, so tasks posted from onTrackingEvent run on the UI thread
     * whichever thread raised the event.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Shared tracking state: updateOrderOnMap reads its event and sets needsRefresh, and showOrder
     * writes orderPoint.
     */
    private val trackerCallbacks = BoostState(this)

    private val driverCallbacks = DriverCallbacks(this)

    /**
     * Every lateinit dependency is assigned here, so all of them are set before any other method
     * can run; the cast fails if the component holder holds some other type.
     */
    init {
        val component = AppComponent.getInstance().componentHolder().component as AppComponent
        this.radarOrderInteractor = component.radarOrderInteractorProvider.get()
        this.signalsInteractor = component.signalsInteractorProvider.get()
        this.driversInteractor = component.driversInteractorProvider.get()
        this.historyOrdersInteractor = component.historyOrdersInteractorProvider.get()
        this.accelerationInteractor = component.accelerationInteractorProvider.get()
        this.ticketInteractor = component.ticketInteractorProvider.get()
        this.paymentProcessor = component.paymentProcessorProvider.get()
        // This one dependency comes from a static provider method rather than a Provider field.
        this.paymentsInteractor = AppComponentImpl.providePaymentsInteractor(component)
        this.auctionInteractor = component.orderAuctionInteractorProvider.get()
        this.orderDetailsInteractor = component.orderDetailsInteractorProvider.get()
        this.orderAccelerationHelper = component.orderAccelerationHelperProvider.get()
        this.preparingOrderInteractor = component.preparingOrderInteractorProvider.get()
        this.orderByLinkTracker = component.orderByLinkTrackerProvider.get()
        this.paidWaitingInteractor = component.paidWaitingInteractorProvider.get()
        this.citySettingsInteractor = component.citySettingsInteractorProvider.get()
        this.orderOfferInteractor = component.orderOfferInteractorProvider.get()
        this.authInteractor = component.authInteractorProvider.get()
        this.profileInteractor = component.profileInteractorProvider.get()
        this.bonusInteractor = component.bonusInteractorProvider.get()
        this.context = component.context
    }

    /**
     * Every fix goes to the view; only the first one also signals onFirstLocation and centers the
     * map on the user.
     */
    override fun onLocationChanged(location: Location) {
        this.viewState.updateLocation(location)

        if (awaitingFirstLocation) {
            awaitingFirstLocation = false
            this.viewState.onFirstLocation()
            this.viewState.showUserLocation(Logger.toGeoPoint(location))
        }
    }

    override fun onLocationError() {
    }

    /**
     * Only acts for a user order whose current order is an ActiveOrder and whose radar tracker is
     * active; otherwise it returns without touching the view.
     */
    fun updateOrderOnMap() {
        if (getOrderType() != OrderSource.USER_ORDER) {
            return
        }
        val order = orderTracker?.currentOrder() as? ActiveOrder ?: return
        if (this.isRadarOrderTracking()) {
            val route = order.route
            this.viewState.showOrderInfo(order.number, route.progress, route.total, route.remaining(), order.id, order.tariff.category)
            // While a tracking event other than NONE is pending, the map is marked for refresh
            // instead of being redrawn here.
            if (trackerCallbacks.event != TrackingEvent.NONE) {
                trackerCallbacks.needsRefresh.set(true)
            }
        }
    }


    /**
     * true если текущий заказ в радары
     */
    fun isRadarOrderTracking(): Boolean {
        // True only when the tracker is a RadarOrderTracker and reports itself active; an auction
        // tracker or no tracker gives false.
        return orderTracker is RadarOrderTracker
                && (orderTracker as RadarOrderTracker?)!!.isActive()
    }

    /**
     * A driver is taken only from the first offer, and only when the result is SUCCESS or
     * PROCESS_PAYMENT; any other code, or an empty offer list, leads to the no-driver path.
     */
    fun handleOrderResult(order: AuctionOrder) {
        val resultCode = order.resultCode
        val driverInfo = if (resultCode == ResultCode.SUCCESS || resultCode == ResultCode.PROCESS_PAYMENT) {
            order.offers.firstOrNull()?.driver
        } else {
            null
        }
        if (driverInfo != null) {
            viewState.showPaymentDialog(order, driverInfo)
        } else {
            // The no-driver path does nothing unless the current tracker is an auction tracker.
            val tracker = orderTracker as? AuctionOrderTracker
            tracker?.onResultWithoutDriver()
        }
    }

    /**
     * Создает трекер заказа из радаров
     */
    fun createRadarOrder(): RadarOrderTracker {
        // The new tracker gets this presenter and the radar-related interactors; callers install
        // it in orderTracker and decide whether to start it.
        return RadarOrderTracker(this, this.radarOrderInteractor,
                this.signalsInteractor, this.driversInteractor, this.historyOrdersInteractor,
                this.accelerationInteractor, this.orderAccelerationHelper)
    }

    /**
     * A radar tracker reports its own orderSource, an auction tracker always means AUCTION, and no
     * tracker gives null, which the when branches treat as nothing to do.
     */
    fun getOrderType(): OrderSource? {
        return if (orderTracker is RadarOrderTracker) {
            (orderTracker as RadarOrderTracker?)?.orderSource
        } else if (orderTracker is AuctionOrderTracker) {
            OrderSource.AUCTION
        } else {
            null
        }
    }

    fun hideOrderLoading() {
        viewState.hideLoading()
    }

    fun getCityRadius(): Int {
        // Only an auction order carries its own city; any other order, or none, uses the default
        // city id.
        val cityId = when (val order = this.getCurrentOrder()) {
            is AuctionOrder -> order.cityId
            else -> AppConstants.DEFAULT_CITY_ID
        }
        // Falls back to 10 when there are no settings for that city.
        return this.citySettingsInteractor.citySettings(cityId)?.cityRadius ?: 10
    }

    /**
     * @return текущий рейс или null
     */
    fun getCurrentOrder(): BaseOrder? {
        return orderTracker?.currentOrder()
    }

    fun refreshView() {
        viewState.refresh()
    }

    fun showOrderRoute() {
        // Does nothing unless the current order is an ActiveOrder.
        val currentOrder = this.getCurrentOrder() as? ActiveOrder ?: return
        // With a route, every route point becomes a marker, and an empty point list leaves the
        // markers untouched; without a route, only the pickup point is shown.
        if (currentOrder.status.hasRoute()) {
            val orderRoute = currentOrder.routePoints
            if (orderRoute.isNotEmpty()) {
                viewState.showOrderMarkers(orderRoute.map { it.point })
            }
        } else {
            val geoPoint = currentOrder.pickupPoint.point
            viewState.showOrderMarkers(listOf(geoPoint))
        }
    }

    fun onOrderButtonClick() {
        when(getOrderType()) {
            OrderSource.USER_ORDER -> {
                val currentOrder = orderTracker?.currentOrder() as? ActiveOrder ?: return
                viewState.showOrderOptions(currentOrder)
            }
            OrderSource.AUCTION -> {
                val tracker = orderTracker as? AuctionOrderTracker
                if (tracker != null) {
                    val order = tracker.auctionOrder ?: return
                    (tracker.presenter as RadarPresenter).viewState.showProgress(0)
                    val job = tracker.paymentJob
                    // Оплату запускаем, только если предыдущая уже не выполняется
                    if (job == null || !job.isActive()) {
                        tracker.paymentJob = CoroutineUtils.launch(tracker.scope, null, AuctionPayment(tracker, order, null), 3)
                    }
                }
            }
            else -> { }
        }
    }

    /**
     * The error shown here and in showDeleteError is a resource id passed straight to the view,
     * and both close the view right after.
     */
    fun showCancelError() {
        viewState.showErrorMessage(2131886448)
        viewState.close()
    }

    fun showDeleteError() {
        viewState.showErrorMessage(2131886449)
        viewState.close()
    }

    fun showOrder(order: BaseOrder) {
        // The start point is copied into the tracking state, and orderPoint becomes null when the
        // order has no start point.
        trackerCallbacks.orderPoint = order.startPoint()?.point?.let { GeoPoint.copyOf(it) }
        viewState.setOrderInfo(order.title())
        // The status is null when no capabilities match the order type or they define no payment.
        viewState.setOrderStatus(OrderCapabilities.find(order.typeId())?.payment?.let { PaymentType.format(it) })
        viewState.showOrderDetails(order)
        this.updateOrderState()
        // ordersShown is never reset here, so only the first order shown by this presenter
        // triggers showFirstOrder and the initial route markers.
        if (!ordersShown) {
            ordersShown = true
            viewState.showFirstOrder()
            showOrderRoute()
        }
    }

    /**
     * Обрабатывает событие трекера
     * @param type тип события
     */
    fun onTrackingEvent(type: TrackingEvent) {
        // Events are chosen by ordinal: ordinals 1, 2 and 3 post task codes 0, 1 and 2, and
        // ordinal 3 is posted only for an auction order; every other ordinal is ignored.
        when (type.ordinal) {
            1 -> {
                mainHandler.post(TrackingEventTask(this, 0))
            }
            2 -> {
                mainHandler.post(TrackingEventTask(this, 1))
            }
            3 -> {
                if (this.getOrderType() == OrderSource.AUCTION) {
                    mainHandler.post(TrackingEventTask(this, 2))
                }
            }
            else -> { }
        }
    }

    /**
     * Needs an ActiveOrder, a RadarOrderTracker with a known driver, a user order and the
     * DRIVER_ARRIVED status; any missing piece returns silently.
     */
    fun notifyDriverArrived() {
        val order = this.getCurrentOrder() as? ActiveOrder ?: return
        val orderTracker = orderTracker as? RadarOrderTracker ?: return
        val currentDriver = orderTracker.driver ?: return
        if (this.getOrderType() == OrderSource.USER_ORDER && order.status == OrderStatus.DRIVER_ARRIVED) {
            val analytics = Analytics.storage
            val uid = order.id
            // The key includes the order id, so the notice is shown at most once per order, across
            // later calls that see the stored flag.
            if (!analytics.getBoolean("NOTIFICATION_DRIVER_DRIVER_HAS_ARRIVED_SHOWN_FOR_ORDER$uid", false)) {
                // The flag is stored before the assignedDriver check, so if assignedDriver is null
                // on this call the order is marked and no notice follows on later calls.
                analytics.put("NOTIFICATION_DRIVER_DRIVER_HAS_ARRIVED_SHOWN_FOR_ORDER$uid", true)
                if (order.assignedDriver != null) {
                    viewState.showDriverArrivedNotification(uid, order.number, currentDriver)
                    viewState.onDriverArrivedShown()
                }
            }
        }

    }

    /**
     * Включает трекинг заказа
     */
    fun startTrackingById(orderId: Long) {
        Logger.log(this.tag, "startTracking by id", false)
        val tracker = orderTracker
        // An existing radar tracker is reset and reloaded in place and is not started again here;
        // any other tracker is stopped and replaced.
        if (tracker is RadarOrderTracker) {
            val radarOrderTracker = tracker
            radarOrderTracker.reset()
            radarOrderTracker.orderSource = OrderSource.USER_ORDER
            radarOrderTracker.orderId = orderId

            Logger.log("RadarOrderHelper", "startTracking by id", false)
            radarOrderTracker.loadOrder(orderId)
        } else {
            if (orderTracker != null) {
                orderTracker!!.stop()
            }
            // The new tracker is configured and loading before it becomes orderTracker, and it is
            // started only while trackingStarted is true.
            val radarOrderTracker = createRadarOrder()
            radarOrderTracker.reset()
            radarOrderTracker.orderSource = OrderSource.USER_ORDER
            radarOrderTracker.orderId = orderId

            Logger.log("RadarOrderHelper", "startTracking by id", false)
            radarOrderTracker.loadOrder(orderId)
            orderTracker = radarOrderTracker

            if (trackingStarted) {
                radarOrderTracker.start()
            }
        }
        // Both branches end by telling the view that tracking is on.
        this.viewState.setTrackingState(true)
    }

    /**
     * Включает трекинг заказа
     */
    fun startTracking(order: ActiveOrder) {
        Logger.log(this.tag, "startTracking", false)
        val tracker = orderTracker
        // Same reuse-or-replace rule as startTrackingById, but the tracker is handed the order
        // object instead of loading it by id.
        if (tracker is RadarOrderTracker) {
            val radarOrderTracker = tracker
            radarOrderTracker.track(order)
        } else {
            orderTracker?.stop()
            val radarOrderTracker = createRadarOrder()
            radarOrderTracker.track(order)
            orderTracker = radarOrderTracker

            if (trackingStarted) {
                radarOrderTracker.start()
            }
        }
        this.viewState.setTrackingState(true)
    }

    /**
     * Обновляет отображение состояния заказов на карте
     */
    fun updateOrderState() {
        val currentOrder = this.getCurrentOrder() as? ActiveOrder
        // Without an active order or an active radar tracker the route is hidden instead of
        // updated.
        if (currentOrder == null || !this.isRadarOrderTracking()) {
            viewState.hideRoute()
            return
        }
        // A route whose total is 0 reports progress 0, whatever its progress field holds.
        var routeProgress = if (currentOrder.route.total > 0) currentOrder.route.progress else 0
        // The accelerated flag is true only for a RadarOrderTracker that reports isAccelerated.
        this.viewState.updateRouteProgress(routeProgress, orderTracker is RadarOrderTracker
                && (orderTracker as RadarOrderTracker).isAccelerated, currentOrder.number)
    }

    /**
     * Destroys the tracker and removes this presenter from the shared ActivityCallbacks added in
     * onFirstViewAttach.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.log(this.tag, "onDestroy", false)
        orderTracker?.destroy()
        val activityCallbacks = ActivityCallbacks.instance
        activityCallbacks.removeCallback(this)
        // Emptiness is checked while holding the lock on the callbacks collection, and the shared
        // instance is released only when no callback is left.
        val empty = synchronized(activityCallbacks.callbacks) {
            activityCallbacks.callbacks.isEmpty()
        }
        if (empty) {
            activityCallbacks.release()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val activityCallbacks = ActivityCallbacks.instance
        activityCallbacks.addCallback(this)
        // POST_NOTIFICATIONS is a runtime permission from API 33 (TIRAMISU) on, so older devices
        // skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !PermissionHelper.hasPermission(this.context, Manifest.permission.POST_NOTIFICATIONS)) {
            viewState.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
        }
        // The flow is collected in presenterScope, so collection ends with the presenter; the cast
        // requires the injected interactor to be PaidWaitingInteractorImpl.
        CoroutineUtils.launchIn(
                CoroutineUtils.onEach(
                        (paidWaitingInteractor as PaidWaitingInteractorImpl).paidWaitingFlow,
                        PaidWaitingCollector(19, this)),
                this.presenterScope)
    }
}
