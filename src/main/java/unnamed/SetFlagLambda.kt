/*
 * Suspending call that marks family scores as present through the handler's interactor.
 */
package unnamed

suspend fun setFlag(handler: PushNotificationHandler) {
    handler.familyScoreInteractor.hasScores(true)
}
