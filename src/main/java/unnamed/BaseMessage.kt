package unnamed

import java.util.Calendar

/**
 * A push message of the app's own protocol: its type, whether the server wants a callback_gcm
 * answer (need_response), the type_id that answer carries, and the message's time if it has one.
 */
abstract class BaseMessage(
    @JvmField val type: Int,
    @JvmField val needResponse: Boolean,
    @JvmField val typeId: String,
    @JvmField val dateTime: Calendar?,
)
