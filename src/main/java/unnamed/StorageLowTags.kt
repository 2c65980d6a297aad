/*
 * Holds a prefixed WorkManager logger tag and a DEFAULT_FLAG constant, 0.
 */
package unnamed

import androidx.work.Logger

object StorageLowTags {
    private val TAG = Logger.tagWithPrefix("StorageNotLowTracker")
    const val DEFAULT_FLAG = 0
}
