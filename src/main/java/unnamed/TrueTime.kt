package unnamed

import android.os.Build
import android.os.SystemClock
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

object TrueTime {

    val lastSyncTime = AtomicLong(0L)
    var initialized = false
    /**
     * Three hours: 180 minutes, or 10 800 000 ms.
     */
    val SYNC_INTERVAL_MINUTES = TimeUnit.HOURS.toMinutes(3L).toInt()
    private val SYNC_INTERVAL_MS = TimeUnit.HOURS.toMillis(3L)
    val timeZone: TimeZone = DateComparator.timeZoneOf(SYNC_INTERVAL_MINUTES)

    val trueTimeSyncer = lazy {
        TimeSyncer(LifecycleScope, config = SyncTime.Config())
    }

    /**
     * API 33+ uses the system network clock. If that throws because no network time is available
     * yet, or on older APIs, the NTP path below is used.
     */
    fun currentTimeMillis(): Long {
        return try {
            if (Build.VERSION.SDK_INT >= 33) SystemClock.currentNetworkTimeClock().millis()
            else getNtpTimeMillis()
        } catch (e: Throwable) {
            getNtpTimeMillis()
        }
    }

    fun getNtpTimeMillis(): Long {
        val syncer = trueTimeSyncer
        // The first call starts the periodic sync coroutine; later calls only read the stored
        // result.
        if (!initialized) {
            initialized = true
            val s = syncer.value
            s.scope.launch(CoroutineName("TrueTime-Syncer")) { periodicRetryLambda(s) }
        }
        val s = syncer.value
        val ntpResultRef = s.ntpStore.target as AtomicReference<*>
        // Until a sync result is stored, the device clock is returned.
        val date = if (ntpResultRef.get() != null) {
            if (ntpResultRef.get() == null) {
                throw IllegalStateException("TrueTime was not initialized successfully yet")
            }
            val timeData = ntpResultRef.get() as LongArray
            val offset = MultiRoleHelper.clockOffset(timeData) + timeData[3]
            val responseTime = timeData[7]
            val realtime = SystemClock.elapsedRealtime()
            // Time elapsed since timeData[7] is added to the offset, e.g. realtime 9000 and
            // timeData[7] 4000 give offset + 5000.
            Date(realtime - responseTime + offset)
        } else {
            Date()
        }
        return date.time
    }

    fun getTrueCalendar(): Calendar {
        return Calendar.getInstance().apply { timeInMillis = currentTimeMillis() }
    }
}
