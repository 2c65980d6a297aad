package unnamed

import android.os.Handler

object ProcessLifecycle : ze0 {
    @JvmField var startedCounter: Int = 0
    @JvmField var resumedActivities: Int = 0
    @JvmField var handler: Handler? = null
    @JvmField var isPreFirstResume = true
    @JvmField var dispatchingPause = true
    @JvmField val registry = Be0(this)
    @JvmField val delayedPauseRunnable = DispatchRunnable4(this, 15)
    @JvmField val delayedRunnable = MultiAdapter(this, 20)

    fun activityResumed() {
        resumedActivities++
        if (resumedActivities == 1) {
            if (isPreFirstResume) {
                registry.e(je0.ON_RESUME)
                isPreFirstResume = false
            } else {
                handler!!.removeCallbacks(delayedPauseRunnable)
            }
        }
    }

    override fun getLifecycle(): me0 {
        return registry
    }
}
