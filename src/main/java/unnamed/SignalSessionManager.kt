package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SignalSessionManager(
        val repository: AuctionOrdersApi,
        val signalsInteractor: SignalManager
) : AuctionOrdersRepository {
    var refreshJob: Job? = null
    var signalJob: Job? = null
    var authJob: Job? = null
    var sessionJob: Deferred<Any?>? = null

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and the empty handler
     * swallows uncaught failures without reporting them.
     */
    override val scope: CoroutineScope = CoroutineScope(
            SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }
    )

    val dispatchers = DispatcherHolder

    var items: List<AuctionOrder> = emptyList<AuctionOrder>()

    // Общий поток items — живёт всё время, не пересоздаётся
    override val itemsFlow: MutableStateFlow<List<AuctionOrder>>
    var lastTimestamp: Long

    init {
        val mutableFlow = MutableStateFlow<List<AuctionOrder>>(emptyList())
        // Assigned before the watchers start, since updateJobs reads itemsFlow.
        this.itemsFlow = mutableFlow
        this.lastTimestamp = -1L
        // Every change in the number of collectors of itemsFlow, and of the app's lifecycle state,
        // starts or stops the jobs.
        mutableFlow.subscriptionCount
                .onEach { updateJobs() }
                .launchIn(this.scope)
        AppLifecycleProvider.instance.lifecycleState
                .onEach { updateJobs() }
                .launchIn(this.scope)
    }

    // Keeps the fallback job running unless signals are collected for an authorized user
    fun startFallbackIfNeeded() {
        val signalJob = this.signalJob
        // The fallback is skipped only when signal collection is active and the user is
        // authorized.
        if (signalJob != null && signalJob.isActive
                && signalsInteractor.session.authState.value == AuthState.AUTHORIZED) {
            return
        }
        // The previous fallback is cancelled first, so at most one fallback load is started from
        // here.
        authJob?.cancel()
        authJob = scope.launch { awaitSession() }
    }

    // Runs refresh and signal collection only while the app is in foreground and items are observed
    @Synchronized
    fun updateJobs() {
        // Both conditions must hold; losing either one cancels refresh and signal collection.
        if (AppLifecycleProvider.instance.lifecycleState.value == AppLifecycleState.FOREGROUND
                && itemsFlow.subscriptionCount.value > 0) {
            val scope = this.scope
            val refreshJob = this.refreshJob
            if (refreshJob == null || !refreshJob.isActive) {
                this.refreshJob = scope.launch { PollingLambda(this@SignalSessionManager).invoke(this) }
            }
            val signalJob = this.signalJob
            if (signalJob == null || !signalJob.isActive) {
                this.signalJob = signalsInteractor.signals
                        .filterIsInstance(TGFSignal::class)
                        .onEach(::onReceiveSignal)
                        .launchIn(scope)
            }
        } else {
            // Cancelled jobs become inactive, so the next call that passes the check relaunches
            // them.
            refreshJob?.cancel()
            signalJob?.cancel()
        }
    }

    suspend fun awaitSession(): Any? {
        val sessionJob = this.sessionJob
        // Concurrent callers share an in-flight load, and a completed load is inactive, so the
        // next call starts a fresh one.
        if (sessionJob == null || !sessionJob.isActive) {
            this.sessionJob?.cancel()
            this.sessionJob = scope.async { AuctionRefreshCoroutine(this@SignalSessionManager).invoke(this) }
        }
        // await rethrows any exception thrown by the session load.
        return this.sessionJob!!.await()
    }

    // The server names an auction order whose offers or state changed: the list is loaded again at once, after a load
    // already under way (its answer may predate the change).
    private fun onReceiveSignal(signal: TGFSignal) {
        if (signal is AuctionOrderChanged) scope.launch { sessionJob?.join(); awaitSession() }
    }
}
