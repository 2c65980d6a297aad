package unnamed

import android.os.Bundle
import android.os.SystemClock

/*
 * Rule 3: the Firebase Analytics (measurement) engagement timer that R8 merged into
 * ScreenEngagementTimer: its constructor and recordEngagement, used only by the measurement
 * internals (ActivityLifecycleTask/SessionManager). Moved verbatim into a class of its own, as a
 * constructor cannot be an extension; ScreenEngagementTimer keeps the app's form (the key of
 * TrackingOrderInteractor's last ETA request). Kept out of the build.
 */
class ScreenEngagementTimerInternals {

    val timerTask: Any
    val host: Any
    var lastEventTime: Long
    var previousTime: Long

    constructor(d: zV1) {
        this.host = d
        val b = d.b as SK1
        this.timerTask = TV1(this, b, 0)
        this.lastEventTime = SystemClock.elapsedRealtime()
        this.previousTime = this.lastEventTime
    }

    /**
     * Only valid after the first constructor; the second one stores a String and a list, and these
     * casts would fail.
     */
    fun recordEngagement(time: Long, ignoreMinDuration: Boolean, isUpdateOnly: Boolean): Boolean {
        val c = timerTask as TV1
        val d = host as zV1
        d.E()
        d.J()
        val measurement = d.b as SK1
        if (measurement.j()) {
            d.C().r.b(System.currentTimeMillis())
        }
        var l = time - this.lastEventTime
        // Durations under 1000 ms, such as 800, are dropped and return false unless
        // ignoreMinDuration is set.
        if (!ignoreMinDuration && l < 1000L) {
            d.d().o.a(l, "Screen exposed for less than 1000 ms. Event not sent. time")
            return false
        }
        // A full record measures from previousTime and advances it; an update measures from
        // lastEventTime and leaves previousTime as it is.
        if (!isUpdateOnly) {
            l = time - this.previousTime
            this.previousTime = time
        }
        d.d().o.a(l, "Recording user engagement, ms")
        val bundle = Bundle()
        bundle.putLong("_et", l)
        val notConfigured = !measurement.g.P()
        rY1.h0(d.G().L(notConfigured), bundle, true)
        // Only a full record logs the "_e" event; an update only fills the bundle.
        if (!isUpdateOnly) {
            d.F().g0("auto", "_e", bundle)
        }
        lastEventTime = time
        c.a()
        c.b(Rs1.l0.a(null) as Long)
        return true
    }
}
