/*
 * Returns the OperationResult of the restore job stored in paymentsInteractor.restoreJob, starting
 * one when needed; with restoreEnabled false it returns OK with null and logs nothing.
 */
package unnamed

internal suspend fun DataLoaderInteractor.restoreDefaultPayment(restoreEnabled: Boolean, paymentId: Int): OperationResult {
    if (!restoreEnabled) {
        return OperationResult(ResultStatus.OK, null)
    }
    logger.log("DataLoaderInteractor", "RestoreDefaultPayment started")
    val handler = paymentsInteractor
    val currentRestoreJob = handler.restoreJob
    // Starts a new restore only when none is running
    if (currentRestoreJob == null || !currentRestoreJob.a()) {
        val scope = handler.scope
        val lambda = PaymentsInteractor.RestoreDefaultPaymentLambda(handler, paymentId, null)
        handler.restoreJob = DeferredStarter.start(scope, lambda)
    }
    // When no new job is started, the stored one is awaited and this call's paymentId goes unused.
    val restoreDeferred = checkNotNull(handler.restoreJob)
    val result = restoreDeferred.G() as OperationResult
    logger.log("DataLoaderInteractor", "RestoreDefaultPayment $result")
    logger.log("DataLoaderInteractor", "RestoreDefaultPayment finished")
    return result
}
