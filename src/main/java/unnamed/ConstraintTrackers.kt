/*
 * Builds four trackers at construction, each from the application context and the shared task
 * executor, choosing the network tracker class by API level.
 */
package unnamed

import android.content.Context
import android.os.Build

/**
 * Service locator for constraint trackers.
 */
class ConstraintTrackers(context: Context, taskExecutor: TaskExecutor) {
    /**
     * Holds the context as passed, while the trackers get its application context instead.
     */
    val context: Context
    val batteryChargingTracker: ConstraintTracker
    val batteryNotLowTracker: ConstraintTracker
    val networkStateTracker: CachedValueHolder
    val storageNotLowTracker: ConstraintTracker

    init {
        val appContext = context.applicationContext
        this.context = context
        batteryChargingTracker = ConstraintTracker(appContext, taskExecutor, 0)
        batteryNotLowTracker = ConstraintTracker(appContext, taskExecutor, 1)
        // API 24 (N) and above get NetworkStateTracker, and older devices get the legacy class.
        networkStateTracker =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) NetworkStateTracker(
                appContext,
                taskExecutor
            ) else NetworkStateTrackerLegacy(appContext, taskExecutor)
        storageNotLowTracker = ConstraintTracker(appContext, taskExecutor, 2)
    }
}
