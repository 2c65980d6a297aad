package unnamed

/**
 * Runs [SetTeaLambda] for this controller on the controller's context.
 */
suspend fun TimedRetryController.runTimedRetry(retryDelay: Long) {
    // Suspends until the lambda, given retryDelay, completes on the provider's context.
    CoroutineLauncher.runWithContext(contextProvider.context, SetTeaLambda(this, retryDelay, false))
}
