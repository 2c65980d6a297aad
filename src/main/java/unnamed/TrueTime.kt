/*
 * Supplies network-synchronized time. API 33+ reads the platform network time clock. Older
 * devices, or a failure there, use a lazily built TrueTimeImpl. getTrueCalendar wraps that time in
 * a default-zone Calendar.
 */
package unnamed

import android.os.Build
import android.os.SystemClock
import com.instacart.truetime.time.TrueTimeImpl
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

object TrueTime {

    val lastSyncTime = AtomicLong(0L)
    var initialized = false
    /**
     * Three hours expressed as 180 minutes; the same value is passed to DateComparator.timeZoneOf
     * below.
     */
    val SYNC_INTERVAL_MINUTES = TimeUnit.HOURS.toMinutes(3L).toInt()
    private val SYNC_INTERVAL_MS = TimeUnit.HOURS.toMillis(3L)
    val timeZone: TimeZone = DateComparator.timeZoneOf(SYNC_INTERVAL_MINUTES)

    val trueTimeSyncer = lazy {
        TrueTimeImpl()
    }

    fun currentTimeMillis(): Long {
        return try {
            // The network time clock throws when no network time is known, which lands in the
            // fallback below.
            if (Build.VERSION.SDK_INT >= 33) SystemClock.currentNetworkTimeClock().millis()
            else getNtpTimeMillis()
        } catch (e: Throwable) {
            getNtpTimeMillis()
        }
    }

    fun getNtpTimeMillis(): Long {
        val syncer = trueTimeSyncer
        // The first call starts the periodic sync; later calls only read the stored result.
        if (!initialized) {
            initialized = true
            syncer.value.sync()
        }
        return syncer.value.nowSafely().time
    }

    fun getTrueCalendar(): Calendar {
        return Calendar.getInstance().apply { timeInMillis = currentTimeMillis() }
    }
}
