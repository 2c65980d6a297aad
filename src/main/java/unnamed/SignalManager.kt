package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SignalManager(
    repository: TcpConfirmationClient,
    rules: AuthPrefsHolder,
    val logger: Logger
) {
    /**
     * Channel watchers, the lifecycle observer and refresh jobs all run in this one scope on the
     * IO dispatcher, sharing one job and error handler.
     */
    val scope: CoroutineScope =
        CoroutineScopes.create(DispatcherProvider.newJob() + IoDispatcher.dispatcher + LoggingExceptionHandler(CoroutineExceptionHandler.Key))

    // The processor hands each received signal back to onSignalReceived.
    val signalProcessor: SignalsClient = SignalsClient(repository, rules, logger) { onSignalReceived(it as TGFSignal) }

    /** The signals client, under the names other callers give it. */
    val client: SignalsClient get() = signalProcessor
    val session: SignalsClient get() = signalProcessor

    /**
     * Each channel's number of collectors is watched from the start: SignalsCollectJob starts the
     * client while any channel is collected and stops it when none is.
     */
    val signalChannel = MutableSharedFlow<TGFSignal>(0, 10, BufferOverflow.DROP_OLDEST)
        .also { it.subscriptionCount.onEach { refresh() }.launchIn(scope) }
    val commandChannel = MutableSharedFlow<TGFSignal>(0, 10, BufferOverflow.DROP_OLDEST)
        .also { it.subscriptionCount.onEach { refresh() }.launchIn(scope) }
    val eventChannel = MutableSharedFlow<TGFSignal>(0, 10, BufferOverflow.DROP_OLDEST)
        .also { it.subscriptionCount.onEach { refresh() }.launchIn(scope) }

    /** Every signal of the three channels, under the names other callers give it. */
    val signalFlow: Flow<TGFSignal> = merge(signalChannel, commandChannel, eventChannel)
    val signals: Flow<TGFSignal> get() = signalFlow
    val global: Flow<TGFSignal> get() = signalFlow

    val cache = GeneralHelpers.newSynchronizedMap<Any?, Any?>()
    var job: CoroutineJob? = null
    val seen = HashSet<Long>()
    /** The orders whose car positions are watched (seen), as OrderDetailsPresenter names them. */
    val subscribedOrderIds: HashSet<Long> get() = seen

    /** Cancellations waiting for OrderSignalsFlusher, one per order. */
    val ordersChangedSignalsQueue = LinkedHashMap<String, OrderCancelledSignal>()

    /**
     * Lifecycle states are observed for as long as scope stays active.
     */
    init {
        AppLifecycleProvider.instance.lifecycleState
            .onEach { onAppLifecycleStateChanged(it) }
            .launchIn(scope)
    }

    private fun onAppLifecycleStateChanged(state: AppLifecycleState) {
        logger.log("SignalsInteractorImp", "app state $state")
        refresh()
    }

    /**
     * Car positions go to eventChannel. Cancellations are collected for two seconds, one per
     * order, and then sent to commandChannel. Every other signal goes to signalChannel.
     */
    private fun onSignalReceived(signal: TGFSignal) {
        when (signal) {
            is OrderPositionSignal -> scope.launch { eventChannel.emit(signal) }
            is OrderCancelledSignal -> {
                synchronized(ordersChangedSignalsQueue) {
                    ordersChangedSignalsQueue["OrderChanged" + signal.orderId] = signal
                }
                job?.cancel()
                job = scope.launch { OrderSignalsFlusher(this@SignalManager)(this) }
            }
            else -> scope.launch { signalChannel.emit(signal) }
        }
    }

    fun refresh() {
        // Each call launches another collect job; nothing here cancels an earlier one.
        CoroutineLauncher.launch(scope) { signalsCollectJob(this@SignalManager) }
    }
}
