package unnamed

/**
 * Sees each push before PushNotificationHandler shows it; returning true means the listener has
 * shown the event itself, so no notification is posted.
 */
interface OrderEventListener {
    fun onMessage(message: BaseMessage): Boolean
}
