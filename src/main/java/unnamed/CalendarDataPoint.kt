/*
 * Message item holding an id, a date and a translated text; withData leaves it unchanged, and
 * equality compares id, date and data.
 */
package unnamed

import java.util.Calendar

class CalendarDataPoint(
    override val id: Long,
    override val date: Calendar,
    override val data: TranslatedText
) : ChatMessage(), DataHolder {
    override fun withData(newData: MessageContent): ChatMessage = this

    override fun equals(other: Any?): Boolean {
        return other is CalendarDataPoint
                && other.id == id
                && other.date == date
                && other.data == data
    }
}
