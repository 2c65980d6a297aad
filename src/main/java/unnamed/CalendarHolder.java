package unnamed;

import android.os.Parcelable;

import java.util.Calendar;

/**
 * Parcelable holder; subclasses supply the Calendar it carries.
 */
public abstract class CalendarHolder implements Parcelable {
    public abstract Calendar getCalendar();
}
