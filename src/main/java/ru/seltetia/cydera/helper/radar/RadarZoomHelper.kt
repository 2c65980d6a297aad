/*
 * Drives radar map zooming on the main thread. A repeating timer runs a ZoomTask while a zoom mode
 * is active and has data, and single zoom requests are posted as delayed handler messages. setMode
 * switches the mode, flags modeChanged and cancels pending messages before starting the timer, and
 * startTimer refuses to run when the chosen mode has no data. The helper registers itself with the
 * given lifecycle, so onStart resumes the timer for an enabled mode and onStop halts it.
 */
package ru.seltetia.cydera.helper.radar

import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import unnamed.AppLogger
import unnamed.DefaultLifecycleObserver
import unnamed.Lifecycle
import unnamed.LifecycleOwner
import unnamed.LatLngPoint
import unnamed.MapWrapper
import unnamed.RepeatingTimer
import unnamed.ZoomHandlerCallback
import unnamed.ZoomMode
import unnamed.ZoomRequest
import unnamed.ZoomTask

class RadarZoomHelper(context: RadarActivity,
    lifecycle: Lifecycle) : DefaultLifecycleObserver {
    var zoomState: LatLngPoint? = null
    var modeChanged: Boolean = false
    var routeState: MapWrapper? = null
    var mapWidth: Int? = null
    var mapHeight: Int? = null

    private val timer: RepeatingTimer = RepeatingTimer()

    private var mode: ZoomMode =
        ZoomMode.DISABLED
    val routePoints = mutableListOf<LatLngPoint>()
    var lastZoomTime: Long = -1

    /**
     * Converts 20 density-independent pixels to whole pixels; a density of 2.625 gives 52.5, which
     * toInt truncates to 52.
     */
    var paddingPx = (20 * context.resources.displayMetrics.density).toInt()
    /**
     * Both handlers run on the main looper and call back into this helper through
     * ZoomHandlerCallback; the second argument tells the two apart.
     */
    private val zoomHandler =
        Handler(Looper.getMainLooper(), ZoomHandlerCallback(this, 0))
    private val clearHandler =
        Handler(Looper.getMainLooper(), ZoomHandlerCallback(this, 1))

    /**
     * Registering here makes the lifecycle callbacks below fire without the owner adding this
     * observer itself.
     */
    init {
        lifecycle.addObserver(this)
    }

    /**
     * Each call replaces any pending request: messages 10 and 12 are removed before the new one is
     * posted 8 ms (16 / 2) later, so a burst of calls ends in a single message carrying the last
     * request.
     */
    fun scheduleZoom(request: ZoomRequest) {
        lastZoomTime = System.currentTimeMillis()
        cancelMessages()
        zoomHandler.sendMessageDelayed(zoomHandler.obtainMessage(12, request),
            16L / 2
        )
    }

    fun cancelMessages() {
        zoomHandler.removeMessages(10)
        zoomHandler.removeMessages(12)
    }

    fun setMode(newMode: ZoomMode) {
        // Setting the current mode again returns early, so modeChanged is raised only on a real
        // change.
        if (mode == newMode) {
            return
        }
        AppLogger.log("RadarZoom", "$mode => $newMode", false)
        mode = newMode
        modeChanged = true
        cancelMessages()
        if (mode != ZoomMode.DISABLED) {
            startTimer()
            //clear pending message (if has any)
            clearHandler.removeMessages(0)
        }
    }

    /**
     * Stops instead of starting when CAR_TRACKING has no zoomState or ROUTE_TRACKING has no
     * routePoints; otherwise it schedules only when the timer is not already running, so repeated
     * calls don't stack tasks.
     */
    fun startTimer() {
        //skip starting timer if no data provided
        if (mode == ZoomMode.CAR_TRACKING && zoomState == null){
            stopTimer()
        } else if (mode == ZoomMode.ROUTE_TRACKING && routePoints.isEmpty()){
            stopTimer()
        } else if (!timer.isRunning) {
            AppLogger.log("RadarZoom", "start_timer", false)
            timer.schedule(
                ZoomTask(15, this),
                1,
                16L, TimeUnit.MILLISECONDS,
                null
            )
        }
    }

    /**
     * Logs only when something was running, but always cancels the timer and pending messages, so
     * it may be called when nothing runs.
     */
    private fun stopTimer() {
        if (timer.isRunning) {
            AppLogger.log("RadarZoom", "stop_timer", false)
        }
        timer.cancel()
        cancelMessages()
    }

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {
        // Only an enabled mode restarts here, and startTimer still checks that the mode has data.
        if (mode != ZoomMode.DISABLED) {
            startTimer()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        stopTimer()
    }

    override fun onResume(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {}

}
