package unnamed

import kotlin.math.abs
import kotlinx.coroutines.launch

class ElapsedTimeTracker {

    internal var job: CoroutineJob? = null

    internal var state = ModeType.UNKNOWN
    internal var startedAt: Long? = null
    internal var pausedAt: Long? = null
    internal var accumulatedSeconds: Long = 0

    internal var offsetSeconds = 0
    // remaining: can be negative, the published state carries its absolute value
    private var remainingSeconds: Long = 0
    private var elapsedSeconds: Long = 0

    internal val scope = CoroutineScopes.create(DispatcherProvider.dispatcher() + IoDispatcher.instance)

    // Recomputes the paused and running seconds and publishes the timer state when it changed.
    internal suspend fun refresh() {
        elapsedSeconds =
            if (state == ModeType.ON_PAUSE) {
                // While paused, seconds since the pause are added to the accumulated ones, e.g.
                // paused 90 s ago with 30 accumulated gives 120.
                pausedAt?.let { (TrueTime.currentTimeMillis() - it) / 1000 + accumulatedSeconds }
                        ?: accumulatedSeconds
            } else {
                accumulatedSeconds
            }
        // Recomputed while running, or while the remaining value is zero or negative.
        if (state == ModeType.RUNNING || remainingSeconds <= 0) {
            startedAt?.let {
                // E.g. started 600 s ago, offset 0, elapsed 120 gives 480.
                remainingSeconds =
                    (TrueTime.currentTimeMillis() - it) / 1000 -
                        offsetSeconds -
                        elapsedSeconds
            }
        }
        // RouteOptions holds remaining minutes, elapsed minutes, running and overtime, in that order.
        val timer = RouteOptions(
            abs(remainingSeconds / 60).toInt(),	// remaining, in minutes
            (elapsedSeconds / 60).toInt(), 	// elapsed, in minutes
            (state == ModeType.RUNNING),
            remainingSeconds < 0
        )
        // Publishes only when the state changed.
        if (stateFlow.value != timer) { stateFlow.emit(timer) }
    }

    fun launchUpdate() {
        scope.launch { refresh() }
    }

    suspend fun reset() {
        stateFlow.emit(ParcelableNoData)
        state = ModeType.UNKNOWN
        remainingSeconds = 0
        elapsedSeconds = 0
        accumulatedSeconds = 0
        offsetSeconds = 0
        startedAt = null
        job?.cancel(null)
    }

    internal val stateFlow = SharedFlowFactory.stateFlow<ConnectionState>(ParcelableNoData)
}
