package unnamed

import java.util.Calendar

/**
 * A message of a chat: one that came in (IncomingEvent) or one the client sent (Outgoing). withData
 * gives the same message with other content, as when a text gets its translation.
 */
sealed class ChatMessage {
    abstract val id: Long
    abstract val date: Calendar

    abstract fun withData(newData: MessageContent): ChatMessage
}
