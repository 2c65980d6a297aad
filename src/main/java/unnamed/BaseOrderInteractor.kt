/*
 * Keeps a list of orders and, once a minute while any remain, emits an ACCEPTED status event for
 * each one that is active and passes the cross-city check, then drops it. startWatching subscribes
 * once to internal order events. The event handler and the tick both rewrite orders under this
 * object's lock and then call updateWatcher, which starts the tick loop when orders exist and
 * cancels it when none do. Jobs run on the IO dispatcher under a supervisor job, so a failure is
 * logged without cancelling the other job.
 */
package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Watches the upcoming [orders] and reports each one that became accepted.
 */
abstract class BaseOrderInteractor : CoroutineScope {

    abstract val logger: Logger
    abstract val internalOrdersEvents: InternalOrdersEvents
    abstract val autopilotHelper: CrossCityChecker

    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, error ->
            logger.log("BaseOrderInteractor", "watcher failed: $error")
        }

    @JvmField
    var watcherJob: Job? = null

    @JvmField
    var upcomingJob: Job? = null

    @JvmField
    var orders: List<TgfOrder> = ArrayList()

    /**
     * The watcher's own subscription keeps the watched orders current: a changed order replaces
     * its older copy, and an order that another interactor reports finished is dropped.
     */
    private fun onReceiveInternalOrderEvent(event: InternalOrderEvent) {
        synchronized(this) {
            when (event) {
                is OrderChangedEvent -> orders = orders.map { if (it.orderId == event.order.orderId) event.order else it }
                is StatusChangedEvent -> if (event.newStatus.isFinished()) {
                    orders = orders.filter { it.orderId != event.orderId }
                }
                else -> return
            }
        }
        updateWatcher()
    }

    open fun startWatching() {
        if (watcherJob == null || watcherJob?.isActive?.not() == true) {
            watcherJob = internalOrdersEvents.subscribe("UpcomingOrdersWatcherTag")
                .onEach(::onReceiveInternalOrderEvent)
                .launchIn(this)
        }

        updateWatcher()
    }

    fun stopUpcomingOrdersWatcher() {
        if (upcomingJob?.isActive == true) {
            logger.log("BaseOrderInteractor", "stopUpcomingOrdersWatcher")
        }

        upcomingJob?.cancel()
    }

    fun updateWatcher() {
        if (orders.isNotEmpty()) {
            // updateWatcher is also called from inside the loop on every tick, and this check
            // keeps the running loop from launching a second one.
            if (upcomingJob?.isActive == true) {
                return
            }

            logger.log("BaseOrderInteractor", "startUpcomingOrdersWatcher")
            // The orders are checked once a minute until none is left.
            upcomingJob = launch {
                while (isActive) {
                    processOrders()
                    delay(60_000L)
                }
            }
        } else {
            // When the tick itself empties the list, this cancels the loop's own job, and the
            // pending delay then ends with cancellation.
            stopUpcomingOrdersWatcher()
        }
    }

    suspend fun processOrders() {
        val internalOrders = ArrayList<TgfOrder>()
        for (order in orders) {
            val orderStatus = order.status
            val orderId = order.orderId
            var keepOrder = true
            when {
                orderStatus.isActive() && autopilotHelper.isCrossCityOrder(order) -> {
                    logger.log("BaseOrderInteractor", "order $orderId became ACCEPTED")
                    internalOrdersEvents.events.emit(StatusChangedEvent(orderId,
                            InternalOrderState(InternalOrderStatus.ACCEPTED, OrderStatus.DEFAULT, false),
                            "UpcomingOrdersWatcherTag"))
                    keepOrder = false
                }
            }
            if (!keepOrder) {
                internalOrders.add(order)
            }
        }
        // The tick walked the list it read at its start, so removal matches by id against the
        // current list. With A, B and C where only B was accepted, A and C remain, even if an
        // event replaced A in the meantime.
        synchronized(this) {
            orders = orders.filter { current -> internalOrders.none { it.orderId == current.orderId } }
        }
        updateWatcher()
    }

}
