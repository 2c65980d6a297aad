package unnamed

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import tgf.core.signals.domain.entity.TGFSignal

class HistoryOrdersInteractor(
    internal val repository: OrdersRepository,
    private val signalsInteractor: SignalManager,
    private val rules: OrderRules,
    activeOrdersInteractor: ActiveOrdersInteractor,
    override val internalOrdersEvents: InternalOrdersEvents,
    override val autopilotHelper: AutopilotHelper,
    override val logger: Logger,
) : BaseOrderInteractor(), HistoryOrdersInteractor2 {

    val state = MutableStateFlow(OrdersState(null, ResultStatus.OK, emptyList(), false))

    private var subscriptionJob: Deferred<List<TgfOrder>?>? = null
    internal var reloadJob: Deferred<List<TgfOrder>?>? = null
    private var signalJob: Job? = null

    /**
     * These live in the companion, so every instance shares the same orders, flags and times.
     */
    companion object {
        private const val INTERACTOR_NAME = "HistoryOrdersInteractor"
        internal var isActive = false
        internal var lastUpdateTime = 0L
        internal var wasSubscribed = false
        @Volatile
        internal var orders = listOf<TgfOrder>()
        internal var isLoading = false
        internal var statusMessage: String? = null
    }

    /**
     * Whether the interactor is started or stopped follows how many collectors the state has.
     */
    init {
        // отслеживание активности UI
        state.subscriptionCount
            .onEach { count ->
                onSubscriptionCountChanged(count)
            }.launchIn(this)

        internalOrdersEvents.subscribe(INTERACTOR_NAME)
            .onEach(::onReceiveInternalOrderEvent)
            .launchIn(this)
    }

    suspend fun startSignalCollection(): List<TgfOrder>? {
        val currentJob = subscriptionJob
        // Callers that arrive while a load is in flight wait for that same load instead of
        // starting another.
        if (currentJob == null || !currentJob.isActive) {
            subscriptionJob = async {
                StateResetLambda(this@HistoryOrdersInteractor).invoke(this).orders
            }
        }

        return subscriptionJob!!.await()
    }

    private suspend fun onReceiveInternalOrderEvent(event: InternalOrderEvent) {
        // Only a changed order is taken over.
        if (event !is OrderChangedEvent) return
        val updatedOrder = event.order
        // The event is republished under this interactor's name even when the order is not in the
        // list.
        internalOrdersEvents.publish(
            updatedOrder,
            INTERACTOR_NAME,
        )

        // Only orders already in the list are replaced. An unknown id is ignored and nothing is
        // emitted.
        var orderChanged = false
        val updatedOrders = HistoryOrdersInteractor.orders.map { current ->
            if (current.orderId == updatedOrder.orderId) {
                orderChanged = true
                updatedOrder
            } else current
        }
        if (orderChanged) {
            HistoryOrdersInteractor.orders = updatedOrders
            pushOrders(updatedOrders)
        }
    }

    /**
     * A changed order (the OrderChanged signals SignalManager queues on its command channel) is
     * fetched again and merged into the history; ActiveOrdersInteractor leaves these signals to
     * this interactor while the history is shown.
     */
    private suspend fun onReceiveSignal(signal: TGFSignal) {
        if (signal !is OrderCancelledSignal) return
        val order = repository.getOrderById(1, signal.orderId).payload ?: return
        updateOrders(listOf(order))
    }

    /** An order PollingJob loaded by id merges into the history, as a signalled one does. */
    suspend fun processPendingOrder(result: StatusResultB) {
        val order = result.payload ?: return
        updateOrders(listOf(order))
    }

    /**
     * Объединяет полученные заказы с текущими: заменяет изменившиеся, добавляет новые
     * и публикует отсортированный список, если что-то изменилось.
     */
    suspend fun updateOrders(received: List<TgfOrder>) {
        // The first batch is taken as received, without sorting or removing duplicates.
        if (HistoryOrdersInteractor.orders.isEmpty()) {
            HistoryOrdersInteractor.orders = ArrayList(received)
            pushOrders(HistoryOrdersInteractor.orders)
            return
        }
        val remaining = received.toMutableList()
        var changed = false
        val merged = HistoryOrdersInteractor.orders.map { current ->
            val update = remaining.firstOrNull { it.orderId == current.orderId }
            if (update != null) {
                // Every received order with this id is dropped, so only the first one counts. For
                // example, received [A(v1), A(v2)] merges v1 and discards v2.
                remaining.removeAll { it.orderId == current.orderId }
                if (update != current) {
                    changed = true
                    return@map update
                }
            }
            current
        }.toMutableList()
        // New ids are appended, and the sort below puts them in their place.
        if (remaining.isNotEmpty()) {
            merged.addAll(remaining)
            changed = true
        }
        if (changed) {
            merged.sortWith(SortKeyComparator())
            HistoryOrdersInteractor.orders = merged
            pushOrders(HistoryOrdersInteractor.orders)
        }
    }

    private suspend fun pushOrders(newOrders: List<TgfOrder>) {
        // isLoading is read from the shared companion flag at the moment of emission.
        state.emit(OrdersState(null, ResultStatus.OK, newOrders, isLoading))
    }

    suspend fun reload() {
        logger.log(INTERACTOR_NAME, "reload")
        withContext(Dispatchers.IO) {
            statusMessage = null
            lastUpdateTime = 0
            HistoryOrdersInteractor.orders = emptyList()
            pushOrders(HistoryOrdersInteractor.orders)
        }
        // The first page again: the list's end (RecyclerScrollListener) asks only for the pages after it.
        startSignalCollection()
    }

    fun getOrder(id: Long, ): TgfOrder? {
        return HistoryOrdersInteractor.orders.firstOrNull { order -> order.orderId == id }
    }

    /**
     * Вызывается при изменении количества подписок UI на состояние истории заказов.
     * @param count количество активных подписчиков
     */
    private fun onSubscriptionCountChanged(count: Int) {
        logger.log(INTERACTOR_NAME, "subscriptions=$count")
        // A count of zero means no UI collector is left.
        if (count > 0) {
            // Активируем интерактор и начинаем слушать сигналы
            onStart()
        } else {
            // Деактивируем интерактор и останавливаем операции
            onStop()
        }
    }

    /**
     * Активирует интерактор:
     * – запускает наблюдение базового класса
     * – устанавливает флаг активности (isActive = true)
     * – если корутина не запущена или завершена, то подписывается на сигналы из `commandChannel`
     *   и обновляет историю заказов при получении сигнала
     */
    private fun onStart() {
        super.startWatching()
        logger.log(INTERACTOR_NAME, "start")
        isActive = true

        val currentSignalJob = signalJob
        // This keeps a single collector of commandChannel, so repeated starts do not duplicate
        // signal handling.
        if (currentSignalJob == null || !currentSignalJob.isActive) {
            signalJob = signalsInteractor
                .commandChannel
                .onEach(::onReceiveSignal)
                .launchIn(this)
        }
    }

    /**
     * Деактивирует интерактор:
     * – сбрасывает список наблюдаемых заказов и отменяет корутину наблюдения
     * – останавливает наблюдение за заказами
     * – сбрасывает флаг активности (isActive = false)
     * – отменяет корутину, которая слушает сигналы из `commandChannel`
     */
    private fun onStop() {
        // The base watcher's upcoming orders, not the history list.
        this.orders = emptyList()
        val watcherJob = upcomingJob
        watcherJob?.cancel()

        stopUpcomingOrdersWatcher()
        logger.log(INTERACTOR_NAME, "stop")
        isActive = false

        val currentSignalJob = signalJob
        currentSignalJob?.cancel()
    }

}
