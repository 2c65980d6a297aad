/*
 * Forwards a push message through the messaging interactor. saveRecord passes the message's type
 * and typeId to a ForwardRequestLambda, which it runs on the interactor's IO dispatcher.
 * SaveRecordLambda wraps saveRecord as a block a coroutine scope can run.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun saveRecord(handler: PushNotificationHandler, message: BaseMessage) {
  val messagingInteractor = handler.messagingInteractor
  val messageId = message.type
  val text = message.typeId
  CoroutineLauncher.switchContext(messagingInteractor.dispatchers.io, ForwardRequestLambda(messagingInteractor, messageId, text, null))
}

/** Answers a push that asks for it with callback_gcm. */
internal class SaveRecordLambda(
  private val handler: PushNotificationHandler,
  private val message: BaseMessage,
  completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = saveRecord(handler, message)
}
