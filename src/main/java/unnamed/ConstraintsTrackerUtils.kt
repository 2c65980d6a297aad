package unnamed

import androidx.work.Logger

/**
 * WorkManager's constraint tracking: its log tag and default index (the launch itself is in
 * ConstraintsTrackerUtilsInternals.kt).
 */
object ConstraintsTrackerUtils {
    const val DEFAULT_INDEX = 0

    /**
     * The tag is created once, when the object is first loaded.
     */
    init {
        Logger.tagWithPrefix("WorkConstraintsTracker")
    }
}
