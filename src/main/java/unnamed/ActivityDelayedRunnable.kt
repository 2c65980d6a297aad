package unnamed

import ru.seltetia.cydera.ui.activities.StartActivity

/**
 * Posted by LoadingFragment.hideProgress 500 ms ahead: type 0 waited for the loading view's fade to
 * end, type 1 for a holiday decoration. Either way the next screen starts, unless the activity has
 * gone meanwhile.
 */
class ActivityDelayedRunnable(private val activity: StartActivity, private val type: Int) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        StartActivity.startNextScreen(activity)
    }
}
