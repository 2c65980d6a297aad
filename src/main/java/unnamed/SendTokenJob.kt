package unnamed

import kotlinx.coroutines.withContext

internal class SendTokenJob(
    private val owner: PushNotificationHandler,
    private val token: String,
) {

    suspend fun send() {
        val interactor = owner.messagingInteractor
        // The token request runs on the interactor's IO dispatcher and then resumes on the
        // caller's context.
        val result: OperationResult = withContext(interactor.dispatchers.io) {
            interactor.sendToken(token)
        }
        if (result.isOk()) {
            Logger.debug("MessagingProcessor", "Send token success")
            // The send time is stored in epoch milliseconds only on success; a failure keeps the
            // previous value.
            owner.appPrefs.gcmTokenSendTimePref =
                System.currentTimeMillis()
        } else {
            Logger.debug("MessagingProcessor", "Send token error")
        }
    }
}
