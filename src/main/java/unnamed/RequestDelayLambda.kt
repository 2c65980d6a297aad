package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the tracking update for the given value on the owner's dispatcher.
 */
class RequestDelayLambda(
    val owner: TrackingOrderInteractor,
    val delayMillis: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val finalResult = delayMillis
        // delayMillis is forwarded unchanged, together with the flag true.
        CoroutineLauncher.runInContext(owner.scope.dispatcher, SetTeaLambda(owner, finalResult, true))
    }
}
