package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Which chat screen is open. The driver chat screen sets [driverChatState] for its order while it
 * shows; PushNotificationHandler leaves a driver's message to that screen instead of notifying.
 */
class ChatStateController {
    val driverChatState = MutableStateFlow(DriverChatState(false, 0L))
    /** Whether the support (OKK) chat screen is open. */
    val okkChatState = MutableStateFlow(false)

    data class DriverChatState(val isOpen: Boolean, val orderId: Long)
}
