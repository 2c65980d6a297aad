/*
 * An outgoing chat message with a send state; withData returns a copy that keeps the id, date and
 * state.
 */
package unnamed

import java.util.Calendar

data class Outgoing(
    override val id: Long,
    override val date: Calendar,
    val state: MessageResult,
    override val data: MessageContent
) : ChatMessage(), DataHolder {
    override fun withData(newData: MessageContent): ChatMessage = copy(data = newData)
}
