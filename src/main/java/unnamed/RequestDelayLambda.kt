package unnamed

/**
 * Runs the tracking update for the given value on the owner's dispatcher.
 */
class RequestDelayLambda(
    val owner: TrackingOrderInteractor,
    val delayMillis: Long
) {
    public suspend fun invoke() {
        val finalResult = delayMillis
        // delayMillis is forwarded unchanged, together with the flag true.
        CoroutineLauncher.runInContext(owner.scope.dispatcher, SetTeaLambda(owner, finalResult, true))
    }
}
