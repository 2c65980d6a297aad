/*
 * Holds the log tag for the battery-not-low tracker, prefixed through WorkManager's Logger.
 */
package unnamed

import androidx.work.Logger

abstract class BatteryNotLowConstants {
    companion object {
        @JvmField
        val TAG: String = Logger.tagWithPrefix("BatteryNotLowTracker")
    }
}
