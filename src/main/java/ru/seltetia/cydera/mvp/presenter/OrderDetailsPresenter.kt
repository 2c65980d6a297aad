/*
 * Drives the order details screen: it holds the current order and, through renderOrder, pushes
 * order info, action lists, route text, driver info and acceleration state to the Moxy view state.
 * Changes arrive through updateOrder, bus messages in handleMessage and delivery events. Each of
 * these is ignored unless its id matches the current order. Background work runs as coroutines in
 * presenterScope, each kept in its own job field so that a new launch is skipped or the old job is
 * cancelled. schedulePollingLoop compares server time with the order date to arm the countdown
 * timer or post a callback to the main thread. onDestroy releases the timer and stops signal
 * collection.
 */
package ru.seltetia.cydera.mvp.presenter

import android.content.Context
import unnamed.ComponentHolder
import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit
import kotlin.math.max
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.AddFavoriteTask
import unnamed.AnalyticsInteractor
import unnamed.AppComponent
import unnamed.AppFeatures
import unnamed.BackTripInteractor
import unnamed.BusMessage
import unnamed.CancelInteractor
import unnamed.CancelJob
import unnamed.Cities
import unnamed.CitySettingsHolder
import unnamed.CitySettingsManager
import unnamed.CoroutineBuildersKt
import unnamed.CountdownTimer
import unnamed.DeliveryEvent
import unnamed.DeliveryPoint
import unnamed.DeliveryType
import unnamed.DriverInfoTask
import unnamed.FavoritesInteractor
import unnamed.FeatureFlags
import unnamed.FilteredFlow
import unnamed.FlowExtensions
import unnamed.ForgotItemInteractor
import unnamed.IndexedCallback
import unnamed.OrderAccelerationHelper
import unnamed.OrderAccelerationInteractor
import unnamed.OrderAccelerationInteractorImpl
import unnamed.OrderAction
import unnamed.OrderCancelApi
import unnamed.OrderCancelledMessage
import unnamed.OrderDetailsView
import unnamed.OrderEventHandler
import unnamed.OrderInfo
import unnamed.OrderInteractor
import unnamed.OrderStatus
import unnamed.OrderUpdateEvent
import unnamed.OrderUpdateMessage
import unnamed.PairRunnable
import unnamed.PaymentType
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.PresenterRunnable
import unnamed.RatesInteractor
import unnamed.RatingConstants
import unnamed.RatingInteractor
import unnamed.ReasonRepository
import unnamed.RefreshSignalsTask
import unnamed.RepeatInteractor
import unnamed.RouteMessage
import unnamed.RouteTrackingTask
import unnamed.ShareRouteTask
import unnamed.SignalManager
import unnamed.SignalsInteractorImpl
import unnamed.TariffManager
import unnamed.TimeProvider

@InjectViewState
class OrderDetailsPresenter : MvpPresenter<OrderDetailsView>(), OrderEventHandler {

    /**
     * Each job field holds one kind of background work; callers check isActive() on it to avoid
     * launching a second copy, or cancel it before replacing it.
     */
    var routeJob: CancelJob? = null
    var signalsJob: CancelJob? = null
    var retryJob: CancelJob? = null
    var pollJob: CancelJob? = null
    var reorderJob: CancelJob? = null
    var destroyJob: CancelJob? = null
    var actionJob: CancelJob? = null
    var tariffJob: CancelJob? = null
    var detailsJob: CancelJob? = null
    var supportJob: CancelJob? = null
    var repeatJob: CancelJob? = null
    var trackingJob: CancelJob? = null
    /**
     * Current order. Render and action methods return early, or close the view, when it is null,
     * and updateOrder only replaces it with an entry of the same id.
     */
    var order: OrderInfo? = null
    /**
     * Already loaded driver details. loadDriverInfo treats a match between its id and the driver
     * id as already loaded, and renderPaymentHint falls back to its routeHint().
     */
    var deliveryPoint: DeliveryPoint? = null
    var lastStatusText: String? = null
    var delayHandler: Handler? = null
    var isAccelerationEnabled = false
    var isRouteTracking = false
    var isTrackingActive = false
    var isRefreshing = false
    val pollDelayMillis = 2500L
    /**
     * Lower bound for polling: the larger of one minute and the city refresh interval, read once
     * at construction. Example: an interval of 90 seconds gives 90000 ms, and a missing city
     * setting gives 60000 ms.
     */
    val minDelayMillis = max(
        TimeUnit.MINUTES.toMillis(1L),
        (CitySettingsHolder.citySettingsInteractor.getCitySettings()?.refreshIntervalSeconds ?: 0) * 1000L
    )
    /**
     * Window in which a GRUZ order is polled: at least 15 minutes and never below minDelayMillis.
     * A minDelayMillis of 20 minutes makes this 1200000 ms as well.
     */
    val maxDelayMillis = max(TimeUnit.MINUTES.toMillis(15L), minDelayMillis)
    val retryDelayMillis = TimeUnit.SECONDS.toMillis(5L)
    /**
     * Passed unchanged to showOrder in renderOrder.
     */
    var stateIndex = -1
    var lastUpdateTime: Long = -1
    /**
     * Runnables posted here run on the main looper's thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val countdownTimer = CountdownTimer()
    var nextPollAt: Long = -1
    var lastPollAt: Long = -1
    var lastStatus: Int = -1

    val signalsInteractor: SignalManager
    val orderInteractor: OrderInteractor
    val ratesInteractor: RatesInteractor
    val analyticsInteractor: AnalyticsInteractor
    val orderAccelerationInteractor: OrderAccelerationInteractor
    val reasonRepository: ReasonRepository
    val orderAccelerationHelper: OrderAccelerationHelper
    val cancelInteractor: CancelInteractor
    val preparingOrderInteractor: PreparingOrderInteractor
    val appFeatures: AppFeatures
    val context: Context
    val orderCancelApi: OrderCancelApi
    val tariffsInteractor: TariffManager
    val citySettingsInteractor: CitySettingsManager
    val ratingInteractor: RatingInteractor
    val favoritesInteractor: FavoritesInteractor
    val repeatInteractor: RepeatInteractor
    val backTripInteractor: BackTripInteractor
    val forgotItemInteractor: ForgotItemInteractor

    // Dependencies are taken from the application component.
    init {
        // Each provider result is cast to the field's declared type, so a binding of another type
        // fails here with a ClassCastException while the presenter is being constructed.
        val component = ComponentHolder.getAppComponent()
        signalsInteractor = component.signalsInteractorProvider.get() as SignalManager
        orderInteractor = component.orderInteractorProvider.get() as OrderInteractor
        ratesInteractor = component.ratesInteractorProvider.get() as RatesInteractor
        analyticsInteractor = component.analyticsInteractorProvider.get() as AnalyticsInteractor
        orderAccelerationInteractor = component.orderAccelerationInteractorProvider.get() as OrderAccelerationInteractor
        reasonRepository = component.reasonRepositoryProvider.get() as ReasonRepository
        orderAccelerationHelper = component.orderAccelerationHelperProvider.get() as OrderAccelerationHelper
        cancelInteractor = component.cancelInteractorProvider.get() as CancelInteractor
        preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        appFeatures = AppComponent.appFeatures(component)
        context = component.context
        orderCancelApi = component.orderCancelApiProvider.get() as OrderCancelApi
        tariffsInteractor = component.tariffsInteractorProvider.get() as TariffManager
        citySettingsInteractor = component.citySettingsInteractorProvider.get() as CitySettingsManager
        ratingInteractor = component.ratingInteractorProvider.get() as RatingInteractor
        favoritesInteractor = component.favoritesInteractorProvider.get() as FavoritesInteractor
        repeatInteractor = component.repeatInteractorProvider.get() as RepeatInteractor
        backTripInteractor = component.backTripInteractorProvider.get() as BackTripInteractor
        forgotItemInteractor = component.forgotItemInteractorProvider.get() as ForgotItemInteractor
    }

    var lastSignalId: Long = -1

    override fun onDestroy() {
        super.onDestroy()
        // The timer is released so that no scheduled poll callback fires afterwards. forceStop
        // makes the computed tracking mode false, so any running signals collection is cancelled.
        countdownTimer.release()
        updateRouteTracking(forceStop = true)
        destroyJob?.cancel(null)
    }

    override fun handleMessage(message: BusMessage): Boolean {
        // Only OrderUpdateMessage is consumed. It returns true only when its id matches the
        // current order, and false for any other message or when no order is loaded.
        when (message) {
            is OrderUpdateMessage -> {
                val current = order ?: return false
                if (message.id != current.id) return false

                // Acceleration state is refreshed before the update event is forwarded to the
                // view.
                renderAccelerationState()
                viewState.showOrderUpdate(OrderUpdateEvent(message.id, message.clientId,
                        message.clientPhone, message.clientName, message.driverPhone, message.driverName, message.length))
                return true
            }
            else -> return false
        }
    }

    /**
     * Aligns two coroutines with the order status: route tracking, in live mode when the status
     * has live signals, and signal collection for the order id. forceStop makes the target mode
     * false whatever the status is.
     */
    fun updateRouteTracking(skipSignals: Boolean = false, forceStop: Boolean = false) {
        val current = order
        val shouldTrack = !forceStop && current?.status?.hasLiveSignals() == true
        // Tracking is revisited only when the wanted mode differs from isRouteTracking. For a
        // status that is not trackable, the flag is just reset to false.
        if (current != null && isRouteTracking != shouldTrack) {
            val id = current.id
            if (order?.status?.isTrackable() == true) {
                val job = trackingJob
                // Restart tracking when it is not running or was started for the other mode
                if (job == null || !job.isActive() || isTrackingActive != shouldTrack) {
                    isTrackingActive = shouldTrack
                    trackingJob?.cancel(null)
                    trackingJob = CoroutineBuildersKt.launch(presenterScope, null,
                            RouteTrackingTask(this, id, shouldTrack, null), 3)
                }
            } else {
                isRouteTracking = false
            }
        }

        // With skipSignals true, no order, or no live signals, the else branch cancels any running
        // signals job, so skipping also stops collection.
        if (current != null && !skipSignals && shouldTrack) {
            val job = signalsJob
            if (job == null || !job.isActive()) {
                // The order id is added to trackedOrderIds, and the shared signalUpdates flow is
                // filtered to that id before each item is handed back to this presenter through
                // IndexedCallback.
                val interactor = signalsInteractor as SignalsInteractorImpl
                val id = current.id
                interactor.trackedOrderIds.add(id)
                signalsJob = FlowExtensions.launchIn(
                    FlowExtensions.onEach(FilteredFlow(interactor.signalUpdates, id, 2), IndexedCallback(9, this)),
                    presenterScope
                )
            }
        } else {
            signalsJob?.cancel(null)
        }
    }

    /**
     * True only when the status allows acceleration and either the order has a positive costAdioma
     * or the helper shows the button for the order's city.
     */
    fun canAccelerate(): Boolean {
        if (order?.status?.canAccelerate() == true) {
            if ((order?.length?.costAdioma ?: 0) > 0) return true
            if (orderAccelerationHelper.shouldShowAccelerationButton(order?.city ?: -1)) return true
        }
        return false
    }

    /**
     * Builds the status actions in a fixed order: SHARE_ROUTE, RATE_ORDER, SET_TIPS. Each is added
     * only when its condition holds, and an empty list is returned when no order is loaded.
     */
    fun getStatusActions(): ArrayList<OrderAction> {
        val list = ArrayList<OrderAction>()
        val current = order
        if (current != null) {
            val shareEnabled = appFeatures.routeSharing.isEnabled()
            val status = current.status
            if (shareEnabled && status.isTrackable()) {
                list.add(OrderAction.SHARE_ROUTE)
            }
            // && binds tighter than ||, so the status test reads (COMPLETED and not yet rated) or
            // ON_WAY. It also requires an assigned driver and an order date no older than
            // ratePeriodMillis.
            if (current.driver != null &&
                (status == OrderStatus.COMPLETED && !current.isRated || status == OrderStatus.ON_WAY) &&
                TimeProvider.currentTimeMillis() - current.date.timeInMillis <= RatingConstants.ratePeriodMillis
            ) {
                list.add(OrderAction.RATE_ORDER)
            }
            // Tips are offered only for card payment on a status that allows them.
            if (status.isTipsAllowed() && current.payment.type == PaymentType.CARD) {
                list.add(OrderAction.SET_TIPS)
            }
        }
        return list
    }

    fun loadDriverInfo(orderId: Long, driverId: String, carId: Int, carNumber: String?, force: Boolean) {
        // When not forced and the loaded details belong to this driver, the view reuses them: the
        // finished variant for a finished order, the normal one otherwise.
        if (!force && deliveryPoint?.id == driverId) {
            if (order?.status?.isFinished() == true) {
                viewState.showFinishedDriverInfo()
                return
            }
            viewState.showDriverInfo()
            return
        }
        val job = detailsJob
        // A request made while a DriverInfoTask is still active is dropped, even if it is for
        // another driver.
        if (job == null || !job.isActive()) {
            detailsJob = CoroutineBuildersKt.launch(presenterScope, null,
                    DriverInfoTask(this, orderId, driverId, carId, carNumber, null), 3)
        }
    }

    /**
     * Replaces the current order with the list entry that has the same id, then re-renders.
     * Nothing happens if no order is loaded, no entry matches, or the entry equals the current one
     * by ==.
     */
    fun updateOrder(list: List<OrderInfo>) {
        val current = order ?: return
        val info = list.firstOrNull { it.id == current.id } ?: return
        info.also {
            if (it == current) return
            order = it
        }
        renderOrder()
    }

    fun handleDeliveryEvent(event: DeliveryEvent?) {
        when (event) {
            is RouteMessage -> {
                val current = order ?: return
                if (event.id != current.id) return

                // Both route points must be present; the pair is then posted to the main thread
                // through PairRunnable.
                val point1 = event.point1 ?: return
                val point2 = event.point2 ?: return
                mainHandler.post(PairRunnable(this, point1, point2, 24))
            }
            is OrderCancelledMessage -> {
                if (order?.id == event.id) {
                    renderAccelerationState()
                }
            }
        }
    }

    fun onActionClick(action: OrderAction) {
        when (action) {
            OrderAction.SHARE_ROUTE -> {
                val current = order ?: return
                val id = current.id
                val service = current.service ?: return
                // A tap while an earlier share task is still active is ignored.
                if (actionJob?.isActive() == true) return
                actionJob = CoroutineBuildersKt.launch(presenterScope, null, ShareRouteTask(this, id, service, null), 3)
            }
            OrderAction.RATE_ORDER -> {
                val current = order ?: return
                viewState.openRating(order?.city ?: -1, current.id)
            }
            OrderAction.SET_TIPS -> {
                val current = order ?: return
                viewState.openTips(order?.city ?: Cities.defaultCityId, current.id)
            }
            OrderAction.REPEAT_TIP -> {
                // Repeat and back trip both prefill order creation from this order; they differ
                // only in the flag passed to prepareOrder, false here and true for BACK_TRIP.
                order?.let { (preparingOrderInteractor as PreparingOrderInteractorImpl).prepareOrder(it, false) }
                viewState.openOrderCreation()
            }
            OrderAction.BACK_TRIP -> {
                order?.let { (preparingOrderInteractor as PreparingOrderInteractorImpl).prepareOrder(it, true) }
                viewState.openOrderCreation()
            }
            OrderAction.ADD_TO_FAVORITE -> {
                val current = order ?: return
                val points = current.routePoints()
                // Saving needs at least two non-empty route points, for example a pickup and one
                // destination; otherwise the view shows the favourite error. A task that is
                // already running blocks a second one.
                if (points.count { !it.isEmpty() } >= 2) {
                    if (repeatJob?.isActive() == true) return
                    repeatJob = CoroutineBuildersKt.launch(presenterScope, null, AddFavoriteTask(this, current, null), 3)
                    return
                }
                viewState.showFavoriteError()
            }
            OrderAction.CANCEL_THE_ORDER -> {
                order?.let { viewState.showCancelDialog(it) }
            }
            OrderAction.NEW_ORDER -> viewState.openOrderCreation()
            OrderAction.CALL_TO_OPERATOR -> viewState.callOperator()
            OrderAction.FORGOT_STH -> {
                order?.id?.let { viewState.openForgotItem(it) }
            }
            else -> Unit
        }
    }

    /**
     * Sends the order's cost parts, including baseSum(), together with the city, id and payment
     * type, to the price details view.
     */
    fun showPriceDetails() {
        val current = order ?: return
        val cost = current.length
        viewState.showPriceDetails(current.city, cost.sum, cost.costAdioma, cost.extra, cost.baseSum(),
                current.id, current.payment.type)
    }

    /**
     * Full redraw of the screen; with no order, the view is closed instead. Steps run in order:
     * base order view, info with action lists, route text, driver info, then polling, tracking and
     * acceleration, all of which read the same order field.
     */
    fun renderOrder() {
        order?.let { current ->
            viewState.showOrder(current, stateIndex)
            val view = viewState
            val statusActions = getStatusActions()
            val orderActions = ArrayList<OrderAction>()
            val actual = order
            if (actual != null) {
                // Repeat, back trip, favourite, new order and operator call are always offered.
                // Cancel is offered only when canBeCancelled() holds, and forgot-item only for
                // COMPLETED.
                orderActions.add(OrderAction.REPEAT_TIP)
                orderActions.add(OrderAction.BACK_TRIP)
                orderActions.add(OrderAction.ADD_TO_FAVORITE)
                if (actual.canBeCancelled()) {
                    orderActions.add(OrderAction.CANCEL_THE_ORDER)
                }
                orderActions.add(OrderAction.NEW_ORDER)
                orderActions.add(OrderAction.CALL_TO_OPERATOR)
                if (actual.status == OrderStatus.COMPLETED) {
                    orderActions.add(OrderAction.FORGOT_STH)
                }
            }
            // Nothing is added to this list here, so it always reaches the view empty.
            val extraActions = ArrayList<OrderAction>()
            val driver = current.driver
            // showDriver needs a trackable status and a driver. showDriverCard needs a driver and
            // driverCardEnabled true in the city settings; a missing setting counts as false.
            val showDriver = current.status.isTrackable() && driver != null
            val showDriverCard = driver != null &&
                    CitySettingsHolder.citySettingsInteractor.getCitySettings()?.driverCardEnabled == true
            view.renderOrderInfo(current, statusActions, orderActions, extraActions, showDriver, showDriverCard)
            renderPaymentHint()
            if (driver != null) {
                // Not forced, so details already loaded for this driver are reused.
                loadDriverInfo(current.id, driver.driverId, driver.carId, current.details?.carNumber, false)
            } else {
                viewState.hideDriverInfo()
            }
            schedulePollingLoop()
            updateRouteTracking()
            renderAccelerationState()
        } ?: viewState.close()
    }

    fun refreshOrderSignals() {
        val current = order ?: return
        // Unlike the other launches, this job is not kept in a field.
        CoroutineBuildersKt.launch(presenterScope, null, RefreshSignalsTask(this, current.id, null), 3)
    }

    /**
     * Route text comes first from a non-empty car description, then from the loaded delivery
     * point's routeHint(), and either is used only when a driver is assigned. Otherwise the text
     * comes from a string resource when feature 26 is set in the special package info, or from the
     * tariff. An empty result sends nothing to the view.
     */
    fun renderPaymentHint() {
        val current = order ?: return
        val routeHint = current.details?.carDescription?.takeIf { it.isNotEmpty() } ?: deliveryPoint?.routeHint()
        val status = current.status
        if (current.driver != null && !routeHint.isNullOrEmpty()) {
            viewState.setRouteText(status, routeHint)
            return
        }

        val routeHint2 = if (FeatureFlags.hasFeature(26, current.specialPackageInfo)) {
            context.getString(2131887344)
        } else {
            tariffsInteractor.getRouteText(current.tariffInfo)
        }
        if (!routeHint2.isNullOrEmpty()) {
            viewState.setRouteText(status, routeHint2)
        }
    }

    /**
     * Stores the larger of time and minDelayMillis in nextPollAt, then schedules a presenter
     * callback on the countdown timer, passing 1 and 250 in milliseconds as its timing arguments.
     */
    fun scheduleNextPoll(time: Long) {
        nextPollAt = max(time, minDelayMillis)
        countdownTimer.schedule(PresenterRunnable(this, 3), 1L, 250L, TimeUnit.MILLISECONDS, null)
    }

    fun updateAcceleration() {
        val current = order ?: return
        val id = current.id
        // Requests acceleration when the user has enabled it and it is currently possible; in
        // every other case, any automatic acceleration for this order is cancelled.
        if (isAccelerationEnabled && canAccelerate() && order?.status?.canAccelerate() == true) {
            (orderAccelerationInteractor as OrderAccelerationInteractorImpl).requestAcceleration(id)
        } else {
            (orderAccelerationInteractor as OrderAccelerationInteractorImpl).cancelAutoAcceleration(id)
        }
    }

    fun renderAccelerationState() {
        val current = order
        if (current != null && canAccelerate()) {
            val cost = current.length
            // The surcharge shown is the whole sum when costAdioma is positive, otherwise 0. For
            // example, costAdioma 50 and sum 400 show 400.
            val costAddition = if (cost.costAdioma > 0) cost.sum else 0
            viewState.renderAccelerationState(costAddition,
                    (orderAccelerationInteractor as OrderAccelerationInteractorImpl).getAccelerationState(current.id),
                    current.city)
            // Both branches end in updateAcceleration, so the interactor's request follows what
            // the view shows.
            updateAcceleration()
        } else {
            viewState.hideAcceleration()
            updateAcceleration()
        }
    }

    /**
     * Chooses between arming the countdown timer and posting a coded presenter callback to the
     * main thread; every branch that posts also releases the timer.
     */
    fun schedulePollingLoop() {
        val current = order
        val handler = mainHandler
        if (current == null) {
            handler.post(PresenterRunnable(this, 2))
            countdownTimer.release()
            return
        }

        val serverTime = citySettingsInteractor.getServerTime(current.city)
        val orderDate = current.date.timeInMillis
        // Positive when the order date is still ahead of server time. A past order gives a
        // negative value, which is always below maxDelayMillis.
        val delayMs = orderDate - serverTime

        // Polling applies only to GRUZ orders whose status can accelerate and whose date is less
        // than maxDelayMillis away.
        if (current.service?.deliveryType == DeliveryType.GRUZ && current.status.canAccelerate() && delayMs < maxDelayMillis) {
            if (serverTime < orderDate) {
                // Example: with server time 10 minutes before the order date and maxDelayMillis of
                // 15 minutes, the timer is armed for the order date.
                scheduleNextPoll(orderDate)
            } else {
                // After the order date, polling continues until minDelayMillis has passed. With
                // minDelayMillis 60000 and server time 30 seconds past the date, the deadline is
                // 30 seconds ahead. At two minutes past the date, code 0 is posted instead.
                val deadline = orderDate + minDelayMillis
                if (serverTime < deadline) {
                    scheduleNextPoll(deadline)
                } else {
                    handler.post(PresenterRunnable(this, 0))
                    countdownTimer.release()
                }
            }
        } else {
            handler.post(PresenterRunnable(this, 1))
            countdownTimer.release()
        }
    }
}
