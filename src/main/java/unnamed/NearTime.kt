/*
 * Represents an order time relative to the current moment, optionally shifted into a stored time
 * zone. Each getCalendar call recomputes it from TrueTime, so equality, hashing and toString all
 * depend on when they are called.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.max

class NearTime(
    val timeZone: TimeZone?,
    val addMinutes: Int,
    val tariffEta: Int
) : CalendarHolder() {

    /**
     * Adds the larger of addMinutes and tariffEta but at least 2 minutes, then drops the seconds;
     * e.g. addMinutes 0 and tariffEta 1 at 10:05:40 give 10:07:00.
     */
    override fun getCalendar(): Calendar = Calendar.getInstance().apply {
        timeInMillis = TrueTime.currentTimeMillis()
        add(
            Calendar.MINUTE,
            max(
                max(addMinutes, tariffEta),
                2
            ) // не меньше 2 мин
        )
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)

        //сдвиг на разницу между сохранённой таймзоной и текущей таймзоной календаря
        this@NearTime.timeZone?.let {
            // Inside apply, timeZone is the calendar's own zone. Adding the stored offset minus
            // the current one moves the time 3 hours ahead when the stored zone is UTC+3 and the
            // device is on UTC.
            val from = timeZone.rawOffset
            val to = it.rawOffset
            add(Calendar.MILLISECOND, to - from)
        }
    }

    /**
     * Only addMinutes decides this; a positive tariffEta does not make the time non-immediate.
     */
    fun isImmediate() = addMinutes <= 0

    /**
     * Compares at minute precision, so two instances with different fields are equal when they
     * resolve to the same minute.
     */
    override fun equals(other: Any?): Boolean =
        other is NearTime && getCalendar().timeInMillis / 60000L == other.getCalendar().timeInMillis / 60000L

    override fun hashCode(): Int =
        max(max(addMinutes, tariffEta), 2) * 60000 + (timeZone?.let { it.rawOffset - TimeZone.getDefault().rawOffset } ?: 0)

    override fun toString(): String =
        "NearTime date:${DateFormatter.formatCalendar(
            DateFormats.dateTimeFormat,
            getCalendar(),
            TimeZone.getDefault()
        )} addMinutes:$addMinutes tariffEta:$tariffEta"

    override fun describeContents(): Int = 0

    /**
     * Writes timeZone, addMinutes and tariffEta in this order, and reading must follow the same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeSerializable(timeZone)
        writeInt(addMinutes)
        writeInt(tariffEta)
    }

    companion object {

        @JvmStatic
        fun copyWithTariffEta(holder: NearTime, tariffEta: Int): NearTime =
            NearTime(holder.timeZone, holder.addMinutes, tariffEta)

        @JvmField
        val CREATOR: Parcelable.Creator<NearTime> = ParcelCreator5(14) as Parcelable.Creator<NearTime>
    }
}
