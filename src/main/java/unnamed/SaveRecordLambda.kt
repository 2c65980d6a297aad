package unnamed

internal suspend fun saveRecord(handler: PushNotificationHandler, message: BaseMessage) {
  val messagingInteractor = handler.messagingInteractor
  val messageId = message.messageId
  val text = message.text
  // Hands the forwarding work to the interactor's own dispatcher context.
  CoroutineHelpers.switchContext(messagingInteractor.dispatchers.context, ForwardRequestLambda(messagingInteractor, messageId, text, null))
}
