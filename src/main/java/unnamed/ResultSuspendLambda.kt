package unnamed

import java.util.Objects

/**
 * Usable wherever a suspend (TaskScope) -> Unit is expected. The task scope argument goes unused.
 */
class ResultSuspendLambda(val scope: WorkSpecEntry) : suspend (TaskScope) -> Unit {
    // Only writes the work spec to the debug log
    override suspend fun invoke(taskScope: TaskScope) {
        val tag = ConstraintTrackingUtils.TAG
        WorkLogger.get().debug(tag, Objects.toString(scope))
    }
}
