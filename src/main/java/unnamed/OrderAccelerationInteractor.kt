/*
 * Keeps acceleration offers for orders up to date while something is watching them. Watchers map a
 * tag to an order id; startOffersWatcher, stopOffersWatcher and internal order events change that
 * map, and each change calls updateTimer. While the map is non-empty, a periodic job refreshes
 * every watched order's offers and a signal subscription keeps the driver-offer flags current;
 * when the map empties, both jobs are cancelled. getOffers returns a cached result younger than 15
 * seconds unless asked to update, shares one in-flight fetch per order, and publishes what it
 * fetches into accelerationOffers. loadOffers shares one request per parameter set, caches
 * non-null results and emits offer events.
 */
package unnamed

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import tgf.core.signals.domain.entity.TGFSignal

class OrderAccelerationInteractor(
    private val activeOrdersInteractor: ActiveOrdersInteractor,
    private val historyOrdersInteractor: HistoryOrdersInteractor,
    private val internalOrdersEvents: InternalOrdersEvents,
    private val signalsInteractor: SignalManager,
    private val repository: AccelerationRequests,
    private val bankCardsInteractor: PaymentsRepository,
    private val acceleratorPrefs: AcceleratorPrefs,
    private val logger: Logger,
) : OrderAccelerationInteractorApi {

    /**
     * The SupervisorJob keeps one failed child from cancelling the other jobs in this scope, and
     * the empty handler drops uncaught failures from launched coroutines without rethrowing them.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })

    /**
     * When all 5 extra buffer slots are full, emit suspends the caller instead of dropping the
     * event.
     */
    private val accelerationEventsFlow =
        MutableSharedFlow<OrderAcceleratorEvent>(extraBufferCapacity = 5, onBufferOverflow = BufferOverflow.SUSPEND)

    init {
        // Collects the subscriber count of the acceleration events flow for the whole life of the
        // scope.
        accelerationEventsFlow.subscriptionCount.onEach(::onSubscriptionCountChanged).launchIn(scope)
    }

    private val offerEventsFlow =
        MutableSharedFlow<OrderAcceleratorEvent>(extraBufferCapacity = 5, onBufferOverflow = BufferOverflow.SUSPEND)

    /**
     * Only loadOffers writes here and only getOffers without update reads it; each entry carries
     * the time it was stored, in milliseconds.
     */
    val offersCache: MutableMap<Long, TimedResponse> = GeneralHelpers.newSynchronizedMap()

    /** The offers last fetched for each order (the watchers' polling included), as the boost sheet follows them. */
    val accelerationOffers = MutableStateFlow<Map<Long, OffersState>>(emptyMap())
    /**
     * Only true is ever stored; clearing the flag removes the key, so a missing key reads as no
     * offers.
     */
    private val hasDriverOffers: MutableMap<Long, Boolean> = GeneralHelpers.newSynchronizedMap()
    /**
     * Keyed by tag, so each caller owns one slot. The same order can sit under several tags, and
     * the polling job deduplicates them.
     */
    private val watchers: MutableMap<String, Long> = GeneralHelpers.newSynchronizedMap()
    private val reportedReadyOrders = HashSet<Long>()
    private val orderStates: MutableMap<Long, Any> = GeneralHelpers.newSynchronizedMap()
    private var timerJob: Job? = null
    private var signalJob: Job? = null

    /**
     * The following in-flight state is read and replaced only while holding this object's monitor.
     */
    private var offersDeferred: Deferred<Any?>? = null
    private var offersKey: List<Any>? = null
    private var fetchDeferred: Deferred<OffersState?>? = null
    private var fetchOrderId: Long? = null
    private var accelerationDeferred: Deferred<Any?>? = null

    init {
        internalOrdersEvents.subscribe("OrderAccelerationPublisher")
            .onEach(::onReceiveInternalOrderEvent)
            .launchIn(scope)
    }

    private fun onSubscriptionCountChanged(newCount: Int) {
    }

    private fun onReceiveInternalOrderEvent(event: InternalOrderEvent) {
        // Cancelling removes both internal tags whatever the order id. Creating an offer points
        // both tags at the event's order and replaces any earlier one.
        when (event) {
            is InternalOrderEvent.CancelOrderEvent -> {
                synchronized(watchers) {
                    watchers.remove("order")
                    watchers.remove("show_order")
                }
                updateTimer()
            }

            is InternalOrderEvent.CreateOfferEvent -> {
                synchronized(watchers) {
                    watchers["order"] = event.orderId
                    watchers["show_order"] = event.orderId
                }
                updateTimer()
            }

            else -> Unit
        }
    }

    private fun onReceiveSignal(signal: TGFSignal) {
        when (signal) {
            is OfferSignal -> {
                setHasDriverOffers(signal.data.orderId, true)
            }
            is OrderAcceleratedSignal -> {
                // An accelerated order is dropped from the auto-accelerator preferences and loses
                // its driver-offers flag.
                acceleratorPrefs.removeOrderFromAutoAccelerator(signal.data.orderId)
                setHasDriverOffers(signal.data.orderId, false)
            }
            else -> Unit
        }
    }

    @Synchronized
    private fun updateTimer() {
        // Only the size is read under the watchers lock. @Synchronized on this method serializes
        // concurrent calls, so two callers cannot both start a timer.
        val size = synchronized(watchers) { watchers.size }
        if (size > 0) {
            // A null job, one never started and one already finished or cancelled all count as not
            // active, so the timer is started again.
            if (timerJob?.isActive != true) {
                logger.log("OrderAccelerationInteractor", "start timer")
                timerJob = scope.launchPeriodically(
                    {
                        // Copies the ids so no lock is held during the fetches. With "order" and
                        // "show_order" both on order 5, the set holds 5 once and only one fetch is
                        // made.
                        val orderIds = synchronized(watchers) { watchers.values.toSet() }
                        orderIds.forEach {
                            // update = true skips the 15-second cache and joins a fetch for the
                            // same order that is already running.
                            getOffers(it, true)
                        }
                    },
                    2.seconds,
                )
            }

            if (signalJob?.isActive != true) {
                // Signals are collected only while watchers exist, and only OrderSignal values get
                // through.
                signalJob = signalsInteractor.signalChannel.filterIsInstance<OrderSignal>()
                    .onEach(::onReceiveSignal)
                    .launchIn(scope)
            }
        } else {
            if (timerJob?.isActive == true) {
                logger.log("OrderAccelerationInteractor", "stop timer")
            }
            // Cancelling is done every time; only the log line depends on the timer having been
            // active.
            timerJob?.cancel()
            signalJob?.cancel()
        }
    }

    private fun setHasDriverOffers(orderId: Long, enable: Boolean) {
        synchronized(hasDriverOffers) {
            if (enable) {
                hasDriverOffers[orderId] = true
            } else {
                hasDriverOffers.remove(orderId)
            }
        }

        // Emitting in a new coroutine keeps the signal collector from suspending when the event
        // buffer is full.
        scope.launch {
            offerEventsFlow.emit(OrderAcceleratorEvent.HasDriverOffersEvent(orderId, enable))
        }
    }

    override fun isDriverOffersAvailable(orderId: Long): Boolean {
        return synchronized(hasDriverOffers) {
            hasDriverOffers[orderId] == true
        }
    }

    override fun refreshOffers(orderId: Long) {
        // A refresh request for an order that no tag is watching is ignored.
        val watched = synchronized(watchers) {
            watchers.values.contains(orderId)
        }

        if (watched) {
            scope.launch {
                getOffers(orderId, true)
            }
        }
    }

    override fun startOffersWatcher(orderId: Long, tag: String) {
        synchronized(watchers) {
            val current = watchers[tag]
            // Registering a tag again with the same order changes nothing and logs nothing, but
            // updateTimer still runs.
            if (current == null || current != orderId) {
                watchers[tag] = orderId

                logger.log("OrderAccelerationInteractor", "startOffersWatcher $tag $orderId")
            }
        }

        updateTimer()
    }

    override fun stopOffersWatcher(tag: String) {
        var removed = false
        synchronized(watchers) {
            if (watchers.remove(tag) != null) {
                removed = true
            }
        }

        if (removed) {
            logger.log("OrderAccelerationInteractor", "stopOffersWatcher $tag")
        }

        // Runs even when the tag was not present, so the jobs still match the current watcher
        // count.
        updateTimer()
    }

    /** Every watcher at once; the radar stops them all when it has no order to watch. */
    fun stopAllOffersWatchers() {
        logger.log("OrderAccelerationInteractor", "stopAllOffersWatchers")
        synchronized(watchers) {
            watchers.clear()
        }
        updateTimer()
    }

    override suspend fun fetchAcceleration(
        orderId: Long,
        priority: Int,
        paymentType: PaymentType,
        price: Int,
        tips: Int,
        cardId: String,
    ): Any? {
        // Only one acceleration request runs at a time. A call made while it is active awaits that
        // result, even if its arguments differ.
        if (accelerationDeferred?.isActive != true) {
            accelerationDeferred = scope.async {
                repository.acceleration(orderId, priority, paymentType, price, tips, cardId)
            }
        }

        // Not null here, because the deferred was either just created or is still the active one.
        return accelerationDeferred!!.await()
    }

    /**
     * Accepts an acceleration offer: set_acceleration raises the order by [extraPrice], with
     * c_incr_2_0 when [withIncrement] (the offers of the acceleration push). City, tariff and price
     * name the offer; the request carries none of them.
     */
    suspend fun accelerate(cityId: Int, orderId: Long, tariff: Int, price: Int, extraPrice: Int, withIncrement: Boolean): OperationResult =
        (if (withIncrement) repository.setAccelerationWithIncrements(extraPrice, 0, orderId)
        else repository.setAccelerationWithIncrement(extraPrice, 0, orderId)) as OperationResult

    /** Accepts a driver's offer for the order (accept_acceleration). */
    suspend fun acceptOffer(orderId: Long, driverId: String): Any? = repository.acceptAcceleration(orderId, driverId)

    override suspend fun getOffers(orderId: Long, update: Boolean): OffersState? {
        if (!update) {
            val cached = synchronized(offersCache) {
                offersCache[orderId]
            }
            // For example, an entry stored at 100000 ms is returned at 114000 ms (14000 ≤ 15000),
            // but at 116000 ms it is stale and a fetch follows.
            val offers = if (cached != null && System.currentTimeMillis() - cached.timestamp <= 15000L) {
                cached.response
            } else {
                null
            }
            if (offers != null) {
                return offers
            }
        }

        // A call made while a fetch for the same order is active awaits that fetch instead of
        // starting another. Results fetched here are not cached.
        val deferred = synchronized(this) {
            // An active fetch for a different order is not reused; the new fetch replaces it as
            // the shared one, while its earlier callers keep awaiting it.
            fetchDeferred?.takeIf { it.isActive && fetchOrderId == orderId }
                ?: scope.async {
                    publishOffers(orderId, repository.getOffers(orderId))
                }.also {
                    fetchDeferred = it
                    fetchOrderId = orderId
                }
        }

        return deferred.await()
    }

    override suspend fun loadOffers(
        priority: Int,
        orderId: Long,
        paymentType: PaymentType,
        price: Int,
        tips: Int,
        skipEmitEvents: Boolean,
    ): Any? {
        // Lists compare element by element, so a call that differs only in tips gets its own
        // request and is not given the previous one.
        val key = listOf(priority, orderId, paymentType, price, tips)
        val deferred = synchronized(this) {
            offersDeferred?.takeIf { it.isActive && offersKey == key }
                ?: scope.async {
                val offers = repository.requestOffers(orderId, priority, paymentType, price, tips)
                if (offers != null) {
                    // A null result leaves the earlier cache entry in place.
                    cacheOffers(offers, orderId)
                }

                if (!skipEmitEvents) {
                    // The event is sent for null results too, with the success flag false.
                    offerEventsFlow.emit(OrderAcceleratorEvent.OrderOffersEvent(orderId, offers != null, offers))
                }

                offers
            }.also {
                offersDeferred = it
                offersKey = key
            }
        }

        return deferred.await()
    }

    private fun publishOffers(orderId: Long, offers: OffersState?): OffersState? {
        if (offers != null) {
            // update applies the change atomically, and + replaces any earlier entry for the same
            // order.
            accelerationOffers.update { it + (orderId to offers) }
        }
        return offers
    }

    private fun cacheOffers(result: OffersState, orderId: Long) {
        synchronized(offersCache) {
            // Stored copies are marked cached, so results served by getOffers from the cache are
            // flagged as such.
            offersCache[orderId] = TimedResponse(System.currentTimeMillis(), result.copy(cached = true))
        }
    }
}
