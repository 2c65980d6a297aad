package unnamed

import android.content.Context

/**
 * The measurement service: holds its context, clock, log and worker, and the state its parts
 * share. The checks throw when a part is used before the service set it up.
 */
open class AnalyticsService(
    val context: Context,
    val clock: ClockSource = object : ClockSource {},
) {
    val featureFlags: FeatureFlags = FeatureFlags
    val logger = ServiceLogger()
    val scheduler = ServiceScheduler()
    var sessionState: Any? = null
    var userCoordinates: Any? = null

    companion object {
        @JvmStatic
        fun checkInitialized(part: Any?) {
            if (part == null) throw IllegalStateException("Component not created")
        }

        @JvmStatic
        fun checkStarted(part: Any?) {
            checkInitialized(part)
            val started = when (part) {
                is ServiceLogger -> part.started
                is ServiceScheduler -> part.started
                else -> true
            }
            if (!started) throw IllegalStateException("Component not initialized: " + part!!.javaClass)
        }
    }
}
