package unnamed;

import android.os.Parcelable;

import java.util.Calendar;

/**
 * Parcelable holder; subclasses supply the Calendar it carries.
 */
public abstract class CalendarHolder implements Parcelable {
    public abstract Calendar getCalendar();

    public Calendar toCalendar() {
        return getCalendar();
    }

    /** Minutes from now until the held time; 0 once it has passed. */
    public int getMinutes() {
        long diff = getCalendar().getTimeInMillis() - TrueTime.INSTANCE.currentTimeMillis();
        return (int) Math.max(0L, diff / 60000L);
    }
}
