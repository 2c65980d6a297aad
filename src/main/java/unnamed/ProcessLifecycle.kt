/*
 * Acts as a process-wide LifecycleOwner backed by registry and counts resumed activities. The
 * first resume ever dispatches ON_RESUME. A later change from zero to one resumed activity cancels
 * delayedPauseRunnable on handler instead, so handler must be set by then.
 */
package unnamed

import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

object ProcessLifecycle : LifecycleOwner {
    @JvmField var startedCounter: Int = 0
    @JvmField var resumedActivities: Int = 0
    @JvmField var handler: Handler? = null
    @JvmField var isPreFirstResume = true
    @JvmField var dispatchingPause = true
    @JvmField val registry = LifecycleRegistry(this)
    @JvmField val delayedPauseRunnable = DispatchRunnable4(this, 15)
    @JvmField val delayedRunnable = MultiAdapter(this, 20)

    fun activityResumed() {
        resumedActivities++
        if (resumedActivities == 1) {
            if (isPreFirstResume) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                isPreFirstResume = false
            } else {
                handler!!.removeCallbacks(delayedPauseRunnable)
            }
        }
    }

    override val lifecycle: Lifecycle
        get() = registry
}
