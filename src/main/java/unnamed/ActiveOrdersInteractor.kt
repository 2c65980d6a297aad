/*
 * Holds the current list of active orders and publishes it through ordersState. Full lists enter
 * through acceptOrders, either directly or via applyOrdersDiff. Single changes enter through
 * updateOrder, and acceptOrders ends by emitting the list to subscribers. Listening to server
 * signals and internal order events runs only while ordersState has subscribers and stops when
 * that count drops to zero. The list itself lives in the companion object, so every instance reads
 * and replaces the same activeOrders.
 */
package unnamed

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ActiveOrdersInteractor(
    trackingOrderInteractor: TrackingInteractor,
    val repository: OrdersRepository,
    val trackingRepository: DriverRequests,
    val signalsInteractor: SignalManager,
    val rules: OrderRules,
    val activeOrdersDiffWatcher: LoggerRouter,
    override val internalOrdersEvents: InternalOrdersEvents,
    override val autopilotHelper: CrossCityChecker,
    override val logger: Logger,
) : BaseOrderInteractor() {

    /**
     * One pending load per order id, guarded by synchronizing on the map itself. Finished
     * deferreds stay in the map until a later call for the same id replaces them.
     */
    val singleOrderDeferreds = GeneralHelpers.newSynchronizedMap<Long, Deferred<Any?>>()
    /**
     * The running loader started by ensureTrackingStarted. Callers that arrive while it runs await
     * this same deferred instead of starting a second load.
     */
    var subscriptionJob: Deferred<Any?>? = null
    var signalsJob: Job? = null
    var internalEventsJob: Job? = null
    var reserveJob: Job? = null
    /**
     * Cleared by ensureTrackingStarted only after the login check passes. While logged out, every
     * return to the foreground tries again.
     */
    var isCollecting = false
    val ordersState = SharedFlowFactory.stateFlow(emptyList<TgfOrder>())

    init {
        ordersState.subscriptionCount
            .onEach { count -> onSubscriptionCountChanged(this, count) }
            .launchIn(this)

        AppLifecycleProvider.instance
            .state
            .onEach { state ->
                appLifecycleStateChanged(state)
            }
            .launchIn(this)
    }

    val orderPolicy: CrossCityChecker
        get() = autopilotHelper

    val orderSink: InternalOrdersEvents
        get() = internalOrdersEvents

    /**
     * Back in the foreground, the orders that changed while the app was in the background
     * (isCollecting, set by OrderManager) are loaded again.
     */
    fun appLifecycleStateChanged(state: AppLifecycleState) {
        if (state == AppLifecycleState.FOREGROUND && isCollecting) {
            // Launched rather than awaited because this callback does not suspend. The result of
            // the load is discarded here.
            launch { ensureTrackingStarted(this@ActiveOrdersInteractor) }
        }
    }

    /**
     * An order changed elsewhere: a changed order already in the list replaces the old one, and a
     * new status (the upcoming watcher's ACCEPTED) is applied to it.
     */
    suspend fun onReceiveInternalOrderEvent(event: InternalOrderEvent) {
        when (event) {
            is OrderChangedEvent -> if (findOrder(event.order.orderId) != null) {
                updateOrder(event.order)
            }
            is StatusChangedEvent -> findOrder(event.orderId)?.let { order ->
                if (order.status != event.newStatus) {
                    updateOrder(order.copy(status = event.newStatus))
                }
            }
            else -> Unit
        }
    }

    /** An order-changed signal of the server: ActiveOrdersSignalCoroutine patches or reloads it. */
    suspend fun onReceiveSignal(signal: TGFSignal) {
        // Only cancellation signals are acted on, and every other signal type is dropped. The
        // order is null when it is no longer in the list, and it is passed on as null.
        if (signal is OrderCancelledSignal) {
            val order = findOrder(signal.orderId)
            launch { ActiveOrdersSignalCoroutine(signal, this@ActiveOrdersInteractor, order).run(this) }
        }
    }

    fun findOrder(orderId: Long): TgfOrder? {
        return activeOrders.find { order: TgfOrder -> order.orderId == orderId }
    }

    suspend fun loadSingleOrder(orderId: Long, type: Int): Any? {
        // The check and the insert happen under one lock, so two callers for the same id share one
        // request. A completed or cancelled deferred is not active, so the next call starts a
        // fresh load.
        val orderDeferred = synchronized(singleOrderDeferreds) {
            val deferred = singleOrderDeferreds[orderId]
            if (deferred != null && deferred.isActive) {
                deferred
            } else {
                async { LoadSingleOrderLambda(this@ActiveOrdersInteractor, orderId, type).invoke() }
                    .also { singleOrderDeferreds[orderId] = it }
            }
        }

        // Awaiting outside the lock keeps loads for other ids from blocking on this one. A failed
        // load rethrows to each caller awaiting it.
        return orderDeferred.await()
    }

    suspend fun refreshOrderStatuses() {
        var index = 0
        // Iterates the list held when the loop starts. Reassigning activeOrders meanwhile does not
        // change which orders are visited.
        for (order in activeOrders) {
            // Read on every pass because it may change during the suspending requests. The
            // currently tracked order gets no request.
            val trackingOrder = TrackingOrderInteractor.currentTrackingOrder
            if (trackingOrder == null || order.orderId != trackingOrder.orderId) {
                val orderId = order.orderId
                val cityId = order.cityId
                val driver = order.driver
                val driverType = driver?.type ?: 0
                val result = trackingRepository.requestCarPosition(
                    cityId,
                    driverType,
                    orderId,
                    -1L,
                    null
                ) as StatusResultWithDetails

                if (result.isOk()) {
                    val details = result.details
                    if (details != null) {
                        // Looked up again because the order may have changed or left the list
                        // while the request was suspended. A vanished order is not brought back.
                        val currentOrder = findOrder(order.orderId)
                        if (currentOrder != null) {
                            val updatedOrder = OrderMapper.applyAutopilotState(
                                currentOrder,
                                autopilotHelper,
                                details
                            )
                            updateOrder(updatedOrder)
                        }
                    }
                }
            }

            // The first three orders run without a pause, then each later one waits 3 s, the
            // tracked order included. For example, 5 orders give pauses after the 4th and the 5th,
            // 6 s in all.
            if (index >= 3) {
                DelayUtils.delay(3000L)
            }
            index++
        }
    }

    suspend fun acceptOrders(newOrders: List<TgfOrder>, withDelay: Boolean) {
        val orderIds = newOrders.joinToString(", ") { it.orderId.toString() }
        logger.log("ActiveOrdersInteractor", "accept ${newOrders.size} $orderIds")

        // Assigned before the delay and the emission, so findOrder already sees the new list while
        // subscribers still hold the old one.
        activeOrders = newOrders
        // The accepted orders are the ones the upcoming watcher checks (BaseOrderInteractor).
        orders = newOrders
        updateWatcher()

        // applyOrdersDiff passes false, so its lists are published with no pause.
        if (withDelay) {
            DelayUtils.delay(250L)
        }

        publishOrders(newOrders)
    }

    fun updateOrder(updatedOrder: TgfOrder) {
        val orderId = updatedOrder.orderId
        logger.log("ActiveOrdersInteractor", "updateOrder $orderId")

        // Replaces by id and keeps positions. An absent id leaves the mapped list unchanged.
        val updatedOrders = activeOrders.map { order ->
            if (order.orderId == updatedOrder.orderId) {
                updatedOrder
            } else {
                order
            }
        }.toMutableList()

        // An absent id is appended and the list is re-sorted ascending by orderId. For example,
        // ids [3, 7] plus 5 give [3, 5, 7]. A pure replacement keeps the existing order.
        if (updatedOrders.none { item -> item.orderId == updatedOrder.orderId }) {
            updatedOrders.add(updatedOrder)
            if (updatedOrders.size > 1) {
                updatedOrders.sortBy { item -> item.orderId }
            }
        }

        // The updated list becomes the active orders (FlushLambda), and ordersState receives it. An order that is no
        // longer active leaves it, as it leaves the loaded lists: this flush may run after the order-changed signal's
        // removal (OrderChangedSignalLambda), and must not bring the finished order back.
        launch { FlushLambda(this@ActiveOrdersInteractor, ArrayList(updatedOrders.filter { it.status.isActive() })).invoke() }
    }

    /** Loads one order the list does not hold yet (an order push in the foreground). */
    suspend fun connect(orderId: Long) = connectCoroutine(this, orderId)

    suspend fun publishOrders(list: List<TgfOrder>) {
        ordersState.emit(list)
        // launch returns at once, so the diff check runs in the watcher's own scope after the
        // emission without delaying the caller.
        activeOrdersDiffWatcher.scope.launch(block = CheckActiveOrdersLambda(list, activeOrdersDiffWatcher))
    }

    companion object {

        var lastSyncId: Long = -1L

        var ordersHash: String? = null

        /**
         * Shared by every instance. Whole lists are assigned rather than mutated here, so a reader
         * keeps a consistent snapshot.
         */
        var activeOrders: List<TgfOrder> = emptyList()

        var trackingEnabled = false

        var pendingOrders = mutableListOf<TgfOrder>()


        fun onSubscriptionCountChanged(
            interactor: ActiveOrdersInteractor,
            count: Int
        ) {
            // Each collector is started only when absent or inactive, so repeated positive counts
            // do not duplicate collectors.
            if (count > 0) {
                interactor.startWatching()

                val signalsJob = interactor.signalsJob
                if (signalsJob == null || !signalsJob.isActive) {
                    interactor.signalsJob = interactor.signalsInteractor.commandChannel
                        .onEach { signal -> interactor.onReceiveSignal(signal) }
                        .launchIn(interactor)
                }

                val internalEventsJob = interactor.internalEventsJob
                if (internalEventsJob == null || !internalEventsJob.isActive) {
                    interactor.internalEventsJob = interactor.internalOrdersEvents.subscribe("ActiveOrdersInteractor")
                        .onEach { event -> interactor.onReceiveInternalOrderEvent(event) }
                        .launchIn(interactor)
                }
            } else {
                // At count zero the watcher's orders are cleared and the listeners stop.
                // activeOrders and a running loader are left as they are.
                interactor.orders = emptyList()
                interactor.watcherJob?.cancel()
                interactor.stopUpcomingOrdersWatcher()
                interactor.signalsJob?.cancel()
                interactor.internalEventsJob?.cancel()
            }
        }

        suspend fun applyOrdersDiff(
            activeOrdersInteractor: ActiveOrdersInteractor,
            list: List<TgfOrder>
        ) {
            val logger = activeOrdersInteractor.logger
            logger.log(
                "ActiveOrdersInteractor",
                "setOrders " + list.joinToString { order -> order.orderId.toString() })

            val mutableList = ArrayList<TgfOrder>()
            // The snapshot is taken before acceptOrders replaces activeOrders. Computed
            // afterwards, the diff would compare the list with itself.
            val previousOrders = activeOrders.toList()
            // Ids present in both lists whose values differ contribute their new version. Ids that
            // appear only in list are left out of the diff.
            for (updatedOrder in list) {
                val order = previousOrders.find { order -> order.orderId == updatedOrder.orderId }
                if (order == null) continue
                if (order != updatedOrder) {
                    mutableList.add(updatedOrder)
                }
            }

            // Previous ids missing from list contribute their old version. For example, previous
            // [1, 2] and list [2', 3] with 2' ≠ 2 yield [2', 1].
            for (newOrder in previousOrders) {
                val found = list.find { order -> order.orderId == newOrder.orderId }
                if (found == null) {
                    mutableList.add(newOrder)
                }
            }

            // Принимаем все активные заказы
            val activeOrders = list.filter { value -> value.status.isActive() }

            // Non-active orders are left out of the accepted list but still appear in the diff if
            // they changed. The local activeOrders shadows the companion field.
            activeOrdersInteractor.acceptOrders(activeOrders, false)

            // Emitted after accepting, so listeners handling the event already find the new list
            // through findOrder.
            activeOrdersInteractor.internalOrdersEvents.events.emit(
                OrdersUpdatedEvent(
                    mutableList,
                    setOf(OrderCategory.ACTIVE),
                    "ActiveOrdersInteractor"
                )
            )
        }

        suspend fun ensureTrackingStarted(activeOrdersInteractor: ActiveOrdersInteractor): Any? {
            if (!activeOrdersInteractor.repository.isLoggedIn()) {
                return OperationResult(
                    ResultStatus.ERROR,
                    NamedAppError(ErrorCode.USER_NOT_AUTHORIZED, null)
                )
            }

            activeOrdersInteractor.isCollecting = false

            // A finished loader is not active, so a call after completion starts a new load. While
            // one runs, callers wait on it.
            if (activeOrdersInteractor.subscriptionJob == null || !activeOrdersInteractor.subscriptionJob!!.isActive) {
                activeOrdersInteractor.subscriptionJob =
                    activeOrdersInteractor.async(
                        block = ActiveOrdersLoaderCoroutine(
                            activeOrdersInteractor
                        )
                    )
            }

            val subscriptionJob = activeOrdersInteractor.subscriptionJob!!
            // Returns whatever the loader completes with, or rethrows its failure.
            return subscriptionJob.await()
        }
    }
}
