/*
 * Sends a messaging token on the IO dispatcher and, on success, stores the send time. Failures are
 * only logged.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class SendTokenJob(
    private val owner: PushNotificationHandler,
    private val token: String,
    completion: Continuation<*>? = null,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val interactor = owner.messagingInteractor
        // The send runs on the interactor's IO dispatcher, and its result is checked back on the
        // caller's context.
        val result: OperationResult = withContext(interactor.dispatchers.io) {
            interactor.sendToken(token)
        }
        if (result.isOk()) {
            AppLogger.log("MessagingProcessor", "Send token success")
            owner.appPrefs.gcmTokenLastSendTime =
                System.currentTimeMillis()
        } else {
            AppLogger.log("MessagingProcessor", "Send token error")
        }
    }
}
