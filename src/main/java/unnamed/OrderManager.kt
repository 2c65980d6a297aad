/*
 * Switches the app between preparing a new order and tracking an existing one, and republishes the
 * tracked order with its changes to subscribers. The init block starts collectors in one IO scope
 * for app lifecycle, active orders, tracking details, internal order events and subscriber counts.
 * Tracking state lives in companion fields, so every instance shares it, and lock guards the
 * tracked order and the pending diff. setCurrentTrackingOrder and setMode move between modes, and
 * publishOrder either emits a full change batch or stores a diff for a delayed emit.
 * refreshSubscriptions chooses lazy or full updates from the subscriber counts and the lifecycle
 * state.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class OrderManager(
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val trackingOrderInteractor: TrackingOrderInteractor,
    private val activeOrdersInteractor: ActiveOrdersInteractor,
    internal val internalOrdersEvents: InternalOrdersEvents,
    internal val autopilotHelper: AutopilotHelper,
    internal val logger: Logger,
    timezoneProvider: CityTimeZoneProvider
) : OrderInteractor {

    companion object {
        internal var currentTrackingOrder: TgfOrder? = null
        internal var trackingSnapshot: OrderDetails? = null
        internal var snapshotReported: Boolean = false
        /**
         * Reset to false only when setMode returns to PREPARING.
         */
        private var completionReported: Boolean = false
        @Volatile
        internal var mode: OrderProcessingState = OrderProcessingState.PREPARING
    }

    // Prefers an active order with a car status, then a cancelable one, then any active one.
    internal fun pickTrackingOrder(orders: List<TgfOrder>): TgfOrder? {
        // A null status is dropped, because both comparisons fail on null. A candidate must be
        // active and not finished.
        val trackingCandidates = orders.filter { it.status?.isActive() == true && it.status?.isFinished() == false }
        // Example: for candidates [A cancelable, B with InternalOrderCarStatus], B is picked even
        // though A comes first. With neither kind present, the first candidate is returned. An
        // empty list gives null.
        return trackingCandidates.firstOrNull { it.status is InternalOrderCarStatus }
            ?: trackingCandidates.firstOrNull { it.status?.isCancelable() == true }
            ?: trackingCandidates.firstOrNull()
    }

    /**
     * Holds the latest diff that is waiting for delayed emission. It is written under lock and
     * cleared when the mode goes back to preparing.
     */
    internal var publishedOrder: OrderWithChanges? = null
    /**
     * At most one delayed publish is pending. publishOrder cancels and replaces it, and PREPARING
     * cancels it.
     */
    private var publishJob: Job? = null

    /**
     * SupervisorJob keeps a failing collector from cancelling the other collectors launched in
     * this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Starts from the companion mode as it stands at construction, so a second instance starts in
     * the shared mode.
     */
    override val modeFlow = MutableStateFlow(mode)
    /**
     * Construction throws ClassCastException unless the preparing interactor is a
     * PreparingOrderInteractorImpl.
     */
    internal val preparingEvents = (preparingOrderInteractor as PreparingOrderInteractorImpl).preparingOrderChanges
    /**
     * eventFlow has no replay, so late collectors miss earlier drafts. Once 10 values are
     * buffered, emit suspends until collectors catch up.
     */
    internal val eventFlow = MutableSharedFlow<PreparingOrderWrapper?>(
        extraBufferCapacity = 10,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
    override val currentOrderFlow = MutableStateFlow<TgfOrder?>(null)
    override val publishedFlow = MutableStateFlow<OrderWithChanges?>(null)
    /**
     * Receives the same full batches as publishedFlow. Its subscriber count is what enables lazy
     * updates.
     */
    internal val statusFlow = MutableStateFlow<OrderWithChanges?>(null)

    internal val trackingInteractor: TrackingOrderInteractor? = trackingOrderInteractor

    internal val lock = Any()

    init {
        AppLifecycleProvider.instance.stateFlow
            .onEach(::appLifecycleStateChanged)
            .launchIn(scope)

        activeOrdersInteractor.ordersState
            .onEach(::onActiveOrdersChanged)
            .launchIn(scope)

        trackingOrderInteractor.orderState
            .onEach(::onTrackingOrderStateChanged)
            .launchIn(scope)

        // Runs alongside the collectors above. Their launch order does not fix which of them first
        // sees data.
        scope.launch { reloadState() }

        internalOrdersEvents.subscribe("OrderInteractor")
            .onEach(::onReceiveInternalOrderEvent)
            .launchIn(scope)

        // subscriptionCount is a StateFlow, so each collector first gets the current count. That
        // initial value already triggers refreshSubscriptions.
        publishedFlow.subscriptionCount
            .onEach(::onTrackingOrderChangesSubscribersChanged)
            .launchIn(scope)

        statusFlow.subscriptionCount
            .onEach(::onLazyTrackingOrderChangesSubscribersChanged)
            .launchIn(scope)
    }

    /** Going to or from the background decides between lazy and full updates. */
    private fun appLifecycleStateChanged(state: AppLifecycleState) = refreshSubscriptions()

    /** The active orders changed: the tracked order follows them (TrackingSyncLambda). */
    private suspend fun onActiveOrdersChanged(orders: List<TgfOrder>) = TrackingSyncLambda(orders, this).invoke()

    /** New details of the tracked order (orderTrackingCoroutine). */
    private suspend fun onTrackingOrderStateChanged(details: OrderDetails?) = orderTrackingCoroutine(this, details)

    /** Hands the preparing order's changes on to [eventFlow]. */
    private suspend fun reloadState() = reloadStateCoroutine(this)

    /** An order changed elsewhere in the app: the tracked one is updated and published. */
    private suspend fun onReceiveInternalOrderEvent(event: InternalOrderEvent) {
        // Only OrderChangedEvent is handled; other events are ignored.
        if (event is OrderChangedEvent) {
            // The id check and the replacement happen together under lock, so a concurrent setMode
            // that clears the tracked order cannot interleave. The suspending sync runs outside
            // the lock, because a synchronized block cannot contain a suspension point.
            val tracked = synchronized(lock) {
                val matches = event.order.orderId == currentTrackingOrder?.orderId
                if (matches) {
                    currentTrackingOrder = event.order
                }
                matches
            }
            if (tracked) {
                SyncSuspendLambda(this, event).run()
            }
        }
    }

    private fun onTrackingOrderChangesSubscribersChanged(count: Int) = refreshSubscriptions()

    private fun onLazyTrackingOrderChangesSubscribersChanged(count: Int) = refreshSubscriptions()

    /** Emits the stored diff after a short wait (publishOrderContinuation). */
    private suspend fun publishInternal() = coroutineScope { publishOrderContinuation(this) }

    internal suspend fun startLazyUpdates() = StartLazyUpdatesLambda(this).invoke()

    internal suspend fun stopLazyUpdates() = coroutineScope { StopLazyUpdatesLambda(this@OrderManager).invoke(this) }

    /**
     * Works in two stages: it may refresh the tracked order (read from TrackingOrderInteractor,
     * not this class), then keeps the active orders list in step with the event.
     */
    fun handleOrderEvent(orderId: Long, type: OrderEventType) {
        val trackingOrder = TrackingOrderInteractor.currentTrackingOrder
        if (trackingOrder?.orderId == orderId) {
            when (type) {
                OrderEventType.ORDER_CHANGED -> {
                    // Example: an ORDER_CHANGED event for a tracked order whose status is
                    // InternalOrderCarStatus starts no refresh. A status-change event refreshes
                    // unless the status is cancelable, and a null status counts as not cancelable.
                    if (trackingOrder?.status !is InternalOrderCarStatus) {
                        trackingOrderInteractor.startOrderRefresh()
                    }
                }

                OrderEventType.ORDER_STATUS_CHANGED -> {
                    if (trackingOrder?.status?.isCancelable() != true) {
                        trackingOrderInteractor.startOrderRefresh()
                    }
                }

                OrderEventType.ORDER_COMPLETED -> Unit
                OrderEventType.ORDER_DELETED -> Unit
            }
        }

        when (type) {
            OrderEventType.ORDER_CHANGED, OrderEventType.ORDER_STATUS_CHANGED -> {
                // An unknown order is not connected while in the background; only the isCollecting
                // flag is set. In the foreground it is connected at once.
                if (activeOrdersInteractor.findOrder(orderId) == null) {
                    if (AppLifecycleProvider.instance.stateFlow.value == AppLifecycleState.BACKGROUND) {
                        activeOrdersInteractor.isCollecting = true
                    } else {
                        activeOrdersInteractor.launch { activeOrdersInteractor.connect(orderId) }
                    }
                }
            }

            OrderEventType.ORDER_COMPLETED, OrderEventType.ORDER_DELETED -> {
                // Completion maps to a COMPLETED car state and deletion to CANCELED. The stored
                // order is updated only when its status differs, which avoids a redundant update.
                val status = if (type == OrderEventType.ORDER_COMPLETED) {
                    InternalOrderCarState(InternalOrderStatus.COMPLETED, OrderStatus.DEFAULT)
                } else {
                    CanceledStatus(InternalOrderStatus.CANCELED, OrderStatus.DEFAULT)
                }
                val internalOrder = activeOrdersInteractor.findOrder(orderId)
                if (internalOrder != null && internalOrder.status != status) {
                    activeOrdersInteractor.updateOrder(internalOrder.copy(status = status))
                }
            }
        }
    }

    internal suspend fun publishOrder(order: TgfOrder, details: OrderDetails? = null) {
        val publishedOrderValue = publishedFlow.value
        val current = publishedOrderValue?.order
        val currentDetails = publishedOrderValue?.details
        // Explicit details win. Otherwise the published details are reused only if they belong to
        // the same orderId, so details of a previous order never attach to a new one.
        val resolvedDetails = details ?: publishedOrderValue?.let {
            if (it.details?.orderId == order.orderId) it.details else null
        }
        // The diff is taken against the value last emitted on publishedFlow, not against the
        // pending publishedOrder. Replacing the job means a burst of calls ends in one delayed
        // emit of the newest diff.
        if (current != null && order.orderId == current.orderId) {
            val diffs = OrderDiffs.diffOrders(
                oldOrder = current,
                newOrder = order,
                oldDetails = currentDetails,
                newDetails = resolvedDetails
            )
            synchronized(lock) {
                publishedOrder = OrderWithChanges(order, resolvedDetails, diffs)
            }
            publishJob?.cancel()
            publishJob = scope.launch { publishInternal() }
        } else {
            // With nothing published or a different order, every FormPart is marked changed and
            // the result goes out at once on both flows.
            val changes = OrderWithChanges(order, resolvedDetails, ChangeBatch(*FormPart.values()))
            logger.log("OrderInteractor", "publish $changes")
            publishedFlow.emit(changes)
            statusFlow.emit(changes)
        }
    }

    /**
     * Reads and writes go to the companion field, so all instances see one tracked order.
     */
    override var currentTrackingOrder: TgfOrder?
        get() = Companion.currentTrackingOrder
        set(value) { Companion.currentTrackingOrder = value }

    override suspend fun startTracking(order: TgfOrder) = setCurrentTrackingOrder(order)

    /**
     * The route of the tracked order's car to its pick-up: the car's place from car_position, then
     * the route ETA from there (EtaInteractorImpl.fetchEta). Null for an order not tracked, or
     * without a car position or route.
     */
    override suspend fun getRouteToDriver(orderId: String, service: ServiceType?, driverId: String, carId: String?): EtaInfo? {
        // Both the orderId text and the driver id must match the tracked order.
        val order = currentTrackingOrder?.takeIf { it.orderId.toString() == orderId && it.driver?.id == driverId } ?: return null
        val result = trackingOrderInteractor.trackingRepository.requestCarPosition(
            order.cityId, order.driver?.type ?: 0, order.orderId, -1L, null
        ) as StatusResultWithDetails?
        val details = result?.details ?: return null
        // A route already in the details is returned as is. Only without one is an ETA fetched
        // from the car's current point to the pick-up location.
        details.route?.let { return it }
        val car = details.tariff ?: return null
        // Only EtaInteractorImpl can fetch here; any other implementation yields null.
        val etaInteractor = trackingOrderInteractor.etaInteractor as? EtaInteractorImpl ?: return null
        return etaInteractor.fetchEta(listOf(car.current, order.pickUpAddress.location), car.previous, driverId)
    }

    /** Stops tracking the order (the notification's stop action while the app is in the background). */
    suspend fun stopForegroundTracking() = setCurrentTrackingOrder(null)

    override suspend fun startTrackingByLink(order: TgfOrder, code: String) {
        setCurrentTrackingOrder(order)
        trackingInteractor?.updateOrder(order, OrderSource.BY_LINK, code)
    }

    suspend fun setCurrentTrackingOrder(order: TgfOrder?) {
        if (order == null) {
            logger.log("OrderInteractor", "setCurrentTrackingOrder null")
            setMode(OrderProcessingState.PREPARING)
        } else {
            // Re-selecting an equal order while already tracking does nothing, so subscribers get
            // no duplicate full batch.
            if (mode == OrderProcessingState.TRACKING && currentTrackingOrder == order) {
                return
            }
            logger.log("OrderInteractor", "setCurrentTrackingOrder ${order.orderId}")
            currentTrackingOrder = order
            trackingSnapshot = null
            snapshotReported = false
            // Example: coming from PREPARING, setMode emits a full batch, and then publishOrder
            // sees the same orderId and stores a diff for delayed emission. When already TRACKING
            // another order, setMode returns early and publishOrder emits the full batch itself.
            setMode(OrderProcessingState.TRACKING)
            currentOrderFlow.emit(currentTrackingOrder)
            trackingInteractor?.updateOrder(currentTrackingOrder, OrderSource.CLIENT_ORDER, null)
            publishOrder(order)
        }
    }

    internal suspend fun setMode(newMode: OrderProcessingState) {
        // Repeated calls with the same mode emit nothing.
        if (mode == newMode) {
            return
        }
        logger.log("OrderInteractor", "setMode $mode => $newMode")
        mode = newMode
        modeFlow.emit(mode)
        // Branches on the updated mode. modeFlow is told before the order flows change.
        when (mode) {
            OrderProcessingState.TRACKING -> {
                val currentOrder = currentTrackingOrder
                if (currentOrder != null) {
                    val details = trackingOrderInteractor.orderState.value
                    val changes = OrderWithChanges(currentOrder, details, ChangeBatch(*FormPart.values()))
                    publishedFlow.emit(changes)
                    statusFlow.emit(changes)
                } else {
                    publishedFlow.emit(null)
                    statusFlow.emit(null)
                }
                currentOrderFlow.emit(currentTrackingOrder)
            }

            OrderProcessingState.PREPARING -> {
                // Cancelling first stops a pending delayed publish from emitting an order after
                // the flows are nulled below.
                publishJob?.cancel()
                synchronized(lock) {
                    publishedOrder = null
                    currentTrackingOrder = null
                }
                trackingSnapshot = null
                snapshotReported = false
                completionReported = false
                trackingInteractor?.updateOrder(null, OrderSource.CLIENT_ORDER, null)
                publishedFlow.emit(null)
                statusFlow.emit(null)
                // Emits null, because the tracked order was cleared above.
                currentOrderFlow.emit(currentTrackingOrder)
                // The draft is emitted with every part marked changed so preparing screens redraw
                // in full. This can suspend when eventFlow's buffer is full.
                eventFlow.emit(PreparingOrderWrapper(preparingOrderInteractor.orderDraft, ChangeBatch(*FormPart.values())))
            }
        }
    }

    /**
     * Examples: in the background with 1 lazy and 2 full subscribers, lazy updates start. In the
     * foreground with 1 of each, they stop. With no subscribers at all, nothing is launched.
     * Outside tracking, nothing changes.
     */
    fun refreshSubscriptions() {
        val state = AppLifecycleProvider.instance.stateFlow.value
        if (mode == OrderProcessingState.TRACKING && currentTrackingOrder != null) {
            val hasLazySubs = statusFlow.subscriptionCount.value > 0
            val hasPublicSubs = publishedFlow.subscriptionCount.value > 0
            if (hasLazySubs && (state == AppLifecycleState.BACKGROUND || !hasPublicSubs)) {
                // The work is launched so this non-suspending method can be called from plain
                // callbacks.
                scope.launch { startLazyUpdates() }
            } else if (hasPublicSubs) {
                scope.launch { stopLazyUpdates() }
            }
        }
    }
}
