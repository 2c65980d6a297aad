package unnamed

import java.util.Calendar

/**
 * Message whose id, date and text are fixed at construction. getData returns the TranslatedText as
 * MessageContent.
 */
class CalendarDataPoint(
    private val id: Long,
    private val date: Calendar,
    private val data: TranslatedText
) : ChatMessage(), ContentHolder {
    override fun getId(): Long = id
    override fun getDate(): Calendar = date
    override fun getData(): MessageContent = data
    override fun withData(newData: MessageContent): ChatMessage = this

    override fun equals(other: Any?): Boolean {
        return other is IncomingEvent
                && other.eventId == id
                && other.eventDate == date
                && other.eventData == data
    }
}
