package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Watches the upcoming [orders] and reports each one that became accepted.
 */
abstract class BaseOrderInteractor : AppScope {

    abstract val logger: Logger2
    abstract val orderSink: InternalOrdersEvents
    abstract val orderPolicy: CrossCityChecker

    /**
     * The supervisor job keeps a failing watcher from cancelling the other jobs in this scope.
     */
    override val coroutineContext: CoroutineContext =
        JobFactory.supervisorJob() + IoDispatcher.INSTANCE + OrderWatcherExceptionHandler(ExceptionHandlerKey.INSTANCE)

    @JvmField
    var watcherJob: StandaloneJob? = null

    @JvmField
    var upcomingJob: StandaloneJob? = null

    @JvmField
    var orders: List<TgfOrder> = ArrayList()

    open fun startWatching() {
        // Events are collected again only when there is no job or the previous one has stopped.
        // updateWatcher then runs in every case.
        if (watcherJob == null || watcherJob?.isRunning()?.not() == true) {
            val internalFlow = orderSink.subscribe("UpcomingOrdersWatcherTag")
            val handler = FunctionReferenceAdapter(2, this, BaseOrderInteractor::class.java,
                    "onReceiveInternalOrderEvent",
                    "onReceiveInternalOrderEvent(Ltgf/core/order/internal/InternalOrderEvent;)V", 4, 11)
            watcherJob = FlowLaunch.launchIn(TransformFlow(internalFlow, handler, 4), this)
        }

        updateWatcher()
    }

    fun stopUpcomingOrdersWatcher() {
        // Logs only for a running job. cancel is still called on a stopped one.
        if (upcomingJob?.isRunning() == true) {
            logger.log("BaseOrderInteractor", "stopUpcomingOrdersWatcher")
        }

        upcomingJob?.cancel(null)
    }

    fun updateWatcher() {
        // At most one upcoming watcher runs. An empty order list stops it.
        if (orders.isNotEmpty()) {
            if (upcomingJob?.isRunning() == true) {
                return
            }

            logger.log("BaseOrderInteractor", "startUpcomingOrdersWatcher")
            upcomingJob = CoroutineLauncher.launch(this, null, null, UpcomingOrdersTask(this, null), 3)
        } else {
            stopUpcomingOrdersWatcher()
        }
    }

    /**
     * Orders that are ready and cross-city are emitted once as ACCEPTED and then dropped, so they
     * are never reported twice.
     */
    suspend fun processOrders() {
        val internalOrders = ArrayList<TgfOrder>()
        for (order in orders) {
            val orderStatus = order.status
            val orderId = order.orderId
            var keepOrder = true
            when {
                orderStatus.isReady() && orderPolicy.isCrossCityOrder(order) -> {
                    logger.log("BaseOrderInteractor", "order $orderId became ACCEPTED")
                    orderSink.events.emit(StatusChangedEvent(orderId,
                            InternalOrderState(OrderStatus2.ACCEPTED, ChangeReason.DEFAULT, false),
                            "UpcomingOrdersWatcherTag"))
                    keepOrder = false
                }
            }
            if (keepOrder) {
                internalOrders.add(order)
            }
        }
        // The list is replaced rather than changed in place. updateWatcher stops the watcher once
        // no orders remain.
        orders = internalOrders
        updateWatcher()
    }

}
