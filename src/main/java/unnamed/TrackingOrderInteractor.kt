/*
 * Keeps one tracked order and publishes its details through orderState; the tracked order, its
 * source and several flags sit in companion fields that every instance shares. updateOrder
 * installs an order, and when the id changes it publishes null and resets request state before
 * startTimers begins collecting signals, paid waiting events and truck timer state. Position
 * signals rebuild the car location and call mockRequestEta, which builds a route for an ETA
 * request and drops throttled or repeated ones. Lifecycle, network and internal order events,
 * collected from init, stop the timers in background and reload the order through
 * startOrderRefresh.
 */
package unnamed

import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * internalOrdersEvents is used only to subscribe in init and is not kept as a property.
 */
class TrackingOrderInteractor(
    internal val trackingRepository: DriverRequests,
    internal val signalsInteractor: SignalManager,
    internal val etaInteractor: EtaInteractor,
    internal val logger: Logger,
    internal val paidWaitingInteractor: PaidWaitingTimer,
    internal val truckOrderTimerInteractor: ElapsedTimeTracker,
    internalOrdersEvents: InternalOrdersEvents,
    internal val rules: CitySettingsViewModel
) : TrackingInteractor {

    companion object {
        /**
         * 4000 ms: a foreground, non-forced ETA request within this time of lastRequestTime is
         * skipped.
         */
        private val PUBLISH_THROTTLE_MS = TimeUnit.SECONDS.toMillis(4)
        /**
         * These live in the companion object, so all instances share them. currentOrderOrigin
         * holds updateOrder's OrderSource argument, and currentOrderSource holds its String
         * orderOrigin argument.
         */
        internal var currentOrderOrigin: OrderSource? = null
        internal var currentOrderSource: String? = null
        internal var currentTrackingOrder: TgfOrder? = null
        /**
         * When updateOrder moves to a different order id, this flag is cleared, and GPS tracking
         * is switched off for the previous order if that order was still active.
         */
        internal var pendingRestart = false
        /**
         * While true, going to background leaves the timers running. Returning to foreground
         * resets it to false.
         */
        internal var backgroundPending = false
        /**
         * updateOrder resets this to -1, and lastOrderChangeTime to null, whenever the tracked
         * order id changes.
         */
        internal var lastSentOrderId: Long = -1
        internal var lastOrderChangeTime: Long? = null
    }

    /**
     * Because of the SupervisorJob, a failing collector or load does not cancel the scope or the
     * other coroutines running in it.
     */
    private val scopeLauncher = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * null means no details are published; clearState and a change of order id both emit null.
     */
    internal val orderState = MutableStateFlow<OrderDetails?>(null)
    private var trackingJob: Job? = null
    private var waitingJob: Job? = null
    private var truckTimerJob: Job? = null

    /**
     * A single load shared by every concurrent collectOrderState caller while it is active.
     */
    private var loadJob: Deferred<Unit>? = null
    private var publishJob: Job? = null
    internal var orderWatchJob: Job? = null
    private var locationJob: Job? = null
    internal var eventJob: Job? = null
    internal var actionJob: Deferred<Unit>? = null

    /**
     * lastRequest is the last ETA request that gave a result, used to drop identical requests
     * within 15 s. lastRequestTime feeds the 4 s throttle. Both are cleared by clearState and by a
     * change of order id.
     */
    internal var lastRequest: ScreenEngagementTimer? = null
    internal var lastRequestTime: Long? = null

    init {
        val watcher = AppLifecycleProvider.instance
        watcher.lifecycleState
            .onEach(::appLifecycleStateChanged)
            .launchIn(scopeLauncher)

        watcher.networkState
            .onEach(::onNetworkStateChanged)
            .launchIn(scopeLauncher)

        internalOrdersEvents.subscribe("TrackingOrderInteractor")
            .onEach(::onReceiveInternalOrderEvent)
            .launchIn(scopeLauncher)
    }

    private suspend fun appLifecycleStateChanged(state: AppLifecycleState) {
        // Each state is handled 250 ms after it arrives. onEach handles them in turn, so a later
        // state waits behind an earlier one.
        delay(250)
        if (state == AppLifecycleState.BACKGROUND) {
            if (!backgroundPending) stopTimers()
        } else {
            // Clearing the flag here means the next move to background stops the timers again.
            backgroundPending = false
            startTimers()
            // The order's load starts the paid waiting and truck timers that stopTimers cleared.
            startOrderRefresh()
        }
    }

    /** When the network comes back, the tracked order's state is loaded again. */
    private fun onNetworkStateChanged(connected: Boolean) {
        // A disconnect does nothing; only reconnecting while an order is tracked reloads it.
        if (connected && currentTrackingOrder != null) startOrderRefresh()
    }

    /** The tracked order changed elsewhere in the app: it is taken over as the tracked one. */
    private suspend fun onReceiveInternalOrderEvent(event: InternalOrderEvent) {
        // Because the id is the same, updateOrder takes its same-id path: it republishes the
        // changed fields and does not publish null. The stored origin and source are passed back
        // in the slots they came from.
        if (event is OrderChangedEvent && event.order.orderId == currentTrackingOrder?.orderId) {
            updateOrder(event.order, currentOrderOrigin, currentOrderSource)
        }
    }

    internal suspend fun collectOrderState() {
        // With no tracked order, nothing is loaded and the call returns at once.
        val order = currentTrackingOrder ?: return
        // Concurrent callers share one active load and all await it. A failed load (car_position,
        // TrackingStateLoadLambda) is logged and followed by switching GPS tracking off instead of
        // being rethrown.
        if (loadJob?.isActive != true) {
            logger.log("TrackingOrderInteractor", "loadOrderState")
            loadJob = scopeLauncher.async {
                try {
                    logger.log("TrackingOrderInteractor", "subscribe")
                    TrackingStateLoadLambda(this@TrackingOrderInteractor, order).invoke(this)
                } catch (e: Exception) {
                    logger.log("TrackingOrderInteractor", "Err " + e)
                    SetTeaLambda(this@TrackingOrderInteractor, order.orderId, false).invoke(this)
                }
                Unit
            }
        }
        // Exceptions are caught inside the load, so this await normally completes. Cancelling the
        // caller, as startOrderRefresh does, stops only the waiting; the load runs in
        // scopeLauncher and keeps going.
        loadJob?.await()
    }

    // Maps the waiting info to a surcharge only when it belongs to the given departure time.
    internal fun toArrivalInfo(
        departureTime: Long,
        waitingInfo: ParcelableBase
    ): Surcharge =
        when (waitingInfo) {
            // The empty parcelable, and any other state, means no waiting terms.
            EmptyParcelable.EMPTY ->
                NoWaiting

            is LongRangeParcelable ->
                if (waitingInfo.from == departureTime) {
                    // The value is divided by 60 and rounded up, so to = 150 gives ceil(2.5) = 3
                    // and to = 60 gives 1. This applies only when from equals departureTime
                    // exactly.
                    FixedWaiting(ceil(waitingInfo.to / 60f).toInt())
                } else {
                    NoWaiting
                }

            is TimeWindow ->
                if (waitingInfo.startTime == departureTime) {
                    // This case rounds to nearest instead of up: endTime = 150 gives 3, while 149
                    // gives 2.48, which rounds to 2.
                    WaitingPaid(
                        (waitingInfo.endTime / 60f).roundToInt(),
                        waitingInfo.priority
                    )
                } else {
                    NoWaiting
                }

            else -> NoWaiting
        }

    private suspend fun onReceiveSignal(signal: EventHolder) {
        logger.log("TrackingOrderInteractor", "onReceiveSignal $signal")
        when (signal) {
            is OrderPositionSignal -> {
                // The signal is ignored when no order is tracked, when it is for another order id,
                // or when no details have been published yet.
                val order = currentTrackingOrder ?: return
                if (signal.orderId != order.orderId) return
                val current = orderState.value ?: return
                val carPoint = signal.point
                // The previous point is the car position already published, or the signal's
                // fallback point when none exists.
                val lastPoint = current.tariff?.current ?: signal.fallbackPoint
                // Bearing from the previous point to the new car point; with no previous point the
                // earlier value, or 0, is kept.
                val rotation =
                    lastPoint?.let { GeoUtils.bearing(it, carPoint) }
                        ?: current.tariff?.rotation ?: 0f
                // Every field but the car location (mask bit 0x2000) is kept from current.
                val updated = OrderDetails.copyWith(
                    current, null, null, 0, null, 0, null, 0, false,
                    tariff = DriverLocation(current = carPoint, previous = lastPoint, rotation = rotation),
                    route = null, cargoInfo = null, schedule = null, mask = 0x380057e
                )

                logger.log("TrackingOrderInteractor", "publish $updated")
                // The emit comes first so that mockRequestEta reads the new details. Both flags
                // are false there, so the 4 s throttle applies.
                orderState.emit(updated)
                mockRequestEta(carPoint, lastPoint, false, false)
            }
            is OrderCancelledSignal -> {
                // Cancelled, completed and updated signals for the tracked order all trigger a
                // full reload of its state.
                if (currentTrackingOrder?.orderId == signal.orderId) startOrderRefresh()
            }
            is OrderCompletedSignal -> {
                if (currentTrackingOrder?.orderId == signal.orderId) startOrderRefresh()
            }
            is OrderUpdatedSignal -> {
                if (currentTrackingOrder?.orderId == signal.orderId) startOrderRefresh()
            }
        }
    }

    /**
     * Clears the tracked order and the request state, then publishes null. Running collectors are
     * left alone; a later startTimers call with no order stops them.
     */
    override suspend fun clearState() {
        currentTrackingOrder = null
        currentOrderOrigin = null
        currentOrderSource = null
        logger.log("TrackingOrderInteractor", "clear, publish null")
        orderState.emit(null)
        pendingRestart = false
        lastRequest = null
        lastRequestTime = null
    }

    internal fun startOrderRefresh() {
        // Only the previous waiting coroutine is cancelled. collectOrderState reuses a load that
        // is still active, so this does not restart it.
        locationJob?.cancel(null)
        locationJob = scopeLauncher.launch {
            collectOrderState()
        }
    }

    override suspend fun updateOrder(order: TgfOrder?, orderSource: OrderSource?, orderOrigin: String?) {
        // True when exactly one side is null or the ids differ: null to order 5 is a change, null
        // to null is not.
        val orderIdChanged = currentTrackingOrder?.orderId != order?.orderId
        // Needs both orders non-null and unequal by equals, so a fresh object with the same id and
        // fields counts as unchanged.
        val orderObjectChanged = currentTrackingOrder != null && order != null && currentTrackingOrder != order
        val previousOrderId = currentTrackingOrder?.orderId
        val currentStatus = currentTrackingOrder?.status

        if (orderObjectChanged && !orderIdChanged) {
            val details = orderState.value
            val current = currentTrackingOrder
            if (details != null && current != null && order != null) {
                val driver = order.driver
                logger.log("TrackingOrderInteractor", "order changed, publish updated state")
                // pickUpAddress holds the driver id; a different driver drops isPrepaid, tariff
                // and route from the old state.
                val driverChanged = details.pickUpAddress != driver?.id

                // OrderDetails' slots in order: car status code, driver id, driver type, car id,
                // price. Only the waiting terms and the truck timer (mask bits 0x1000000 and
                // 0x2000000) are kept from details.
                orderState.emit(
                    OrderDetails.copyWith(
                        details,
                        order.status.orderStatus(),
                        order.status.carStatus(),
                        order.status.carStatus().code,
                        driver?.id,
                        driver?.type ?: 0,
                        order.car?.id,
                        order.price.totalPrice,
                        if (driverChanged) false else details.isPrepaid,
                        if (driverChanged) null else details.tariff,
                        if (driverChanged) null else details.route,
                        cargoInfo = null,
                        schedule = null,
                        mask = 0x3000000
                    )
                )
            }
        }

        // orderSource goes into currentOrderOrigin and orderOrigin into currentOrderSource;
        // onReceiveInternalOrderEvent passes them back the same way.
        currentTrackingOrder = order
        currentOrderOrigin = orderSource
        currentOrderSource = orderOrigin

        // Same id, including null to null, only ensures the collectors are running. With no order,
        // startTimers stops them.
        if (!orderIdChanged) {
            startTimers()
            return
        }

        logger.log("TrackingOrderInteractor", "order changed, publish null")
        // Details of the old order must not show for the new one, so null is published before the
        // request state is reset.
        orderState.emit(null)

        lastRequest = null
        lastRequestTime = null
        lastSentOrderId = -1
        lastOrderChangeTime = null

        if (pendingRestart) {
            pendingRestart = false
            // Switches GPS tracking off for the previous order only when it was still active.
            if (previousOrderId != null && currentStatus != null && currentStatus.isActive()) {
                scopeLauncher.launch {
                    SetTeaLambda(this@TrackingOrderInteractor, previousOrderId, false).invoke(this)
                }
            }
        }

        // Starts collectors for the new order, or stops them when order is null.
        startTimers()
    }

    private fun stopTimers() {
        if (trackingJob?.isActive == true) {
            logger.log("TrackingOrderInteractor", "stop")
            // Only an active tracking job is logged and cancelled. The other jobs are cancelled
            // without checking, which does nothing on a null or finished job.
            trackingJob?.cancel(null)
        }
        waitingJob?.cancel(null)
        paidWaitingInteractor.clear()
        truckTimerJob?.cancel(null)
        // The reset runs in a new coroutine, so stopTimers can return before it finishes.
        scopeLauncher.launch { truckOrderTimerInteractor.reset() }
        // These two jobs are not started in startTimers, but they are cancelled here along with
        // the timers.
        orderWatchJob?.cancel(null)
        eventJob?.cancel(null)
    }

    internal fun startTimers() {
        if (currentTrackingOrder == null) {
            stopTimers()
            return
        }
        // Each collector is started only when its job is not active, so repeated calls do not
        // create duplicate collectors.
        if (trackingJob?.isActive != true) {
            logger.log("TrackingOrderInteractor", "start")
            trackingJob = scopeLauncher.launch {
                signalsInteractor.signalFlow.collect { onReceiveSignal(it) }
            }
        }
        if (waitingJob?.isActive != true) {
            waitingJob =
                paidWaitingInteractor.eventFlow
                    .onEach(::onWaitingStateChanged)
                    .launchIn(scopeLauncher)
        }
        if (truckTimerJob?.isActive == true) return
        truckTimerJob =
            truckOrderTimerInteractor.stateFlow
                .onEach(::onTruckTimerStateChanged)
                .launchIn(scopeLauncher)
    }

    /**
     * radius is the car's new point and origin its previous point, as passed from onReceiveSignal.
     */
    internal fun mockRequestEta(
        radius: GeoPoint2,
        origin: GeoPoint2?,
        isBackground: Boolean,
        forceUpdate: Boolean
    ) {
        val details = orderState.value ?: return
        val order = currentTrackingOrder ?: return
        val driverId = order.driver?.id
        val lastRequestTime = lastRequestTime
        // The local copy of lastRequestTime is checked. For example, a last request at 10_000 and
        // now 12_000 differ by 2000 < 4000, so this call returns. abs also skips when the clock
        // reads up to 4 s before lastRequestTime.
        if (!forceUpdate && !isBackground && lastRequestTime != null && abs(System.currentTimeMillis() - lastRequestTime) < PUBLISH_THROTTLE_MS) return
        if (driverId == null) return
        val points = mutableListOf<GeoPoint2>()
        // Before arrival, the route is car, then the payment point if prepaid, then pickup, which
        // is always at least two points.
        if (details.internalCarStatus == OrderStatus.NOT_ARRIVED) {
            points.add(radius)
            if (details.isPrepaid) {
                details.paymentMethod?.let { points.add(it) }
            }
            points.add(order.pickUpAddress.location)
        } else {
            if (
                details.internalCarStatus == OrderStatus.CLIENT_IN_CAR ||
                details.internalCarStatus == OrderStatus.AT_UNLOADING
            ) {
                if (order.getAllAddresses().size == 2) {
                    points.add(radius)
                    order.dropOffAddresses.lastOrNull()?.let { points.add(it.location) }
                }
            }
        }

        // Other statuses leave the list empty; fewer than two points means there is nothing to
        // route.
        if (points.size < 2) return

        val request = ScreenEngagementTimer(
            eventTime = order.orderId,
            timerTask = driverId,
            host = points,
            previousTime = System.currentTimeMillis()
        )
        val currentRequest = lastRequest
        // The request is dropped when it has the same order, driver and points as lastRequest and
        // is under 15 s newer. For example, a last request at 100_000 blocks one at 110_000 but
        // not one at 116_000.
        if (currentRequest != null
            && currentRequest.eventTime == request.eventTime
            && currentRequest.timerTask == request.timerTask
            && currentRequest.host == request.host
            && (request.previousTime - currentRequest.previousTime) < TimeUnit.SECONDS.toMillis(
                15
            )
        ) return
        // Calls arriving while an ETA request runs are dropped, not queued. lastRequest is set
        // only when the ETA request gives a result.
        if (publishJob?.isActive != true) {
            publishJob = scopeLauncher.launch {
                UpdateEtaCoroutine(this@TrackingOrderInteractor, points, origin, driverId, request).invoke()
            }
        }
    }

    // The paid waiting timer's state becomes the published order's waiting terms (WaitingStateUpdater).
    private suspend fun onWaitingStateChanged(state: ParcelableBase) = WaitingStateUpdater(this, state).update()

    // The truck order timer's state is published with the order (TrackingTimerStateLambda).
    private suspend fun onTruckTimerStateChanged(state: ConnectionState) = TrackingTimerStateLambda(this, state).invoke(scopeLauncher)
}
