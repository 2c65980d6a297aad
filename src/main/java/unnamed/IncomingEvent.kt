/*
 * Immutable incoming chat message: withData returns a copy with the new content and keeps the same
 * id and date.
 */
package unnamed

import java.util.Calendar

data class IncomingEvent(override val id: Long, override val date: Calendar, override val data: MessageContent) : ChatMessage(), DataHolder {
    override fun withData(newData: MessageContent): ChatMessage = copy(data = newData)

    override fun toString(): String = "Incoming(id=$id, date=$date, data=$data)"
}
