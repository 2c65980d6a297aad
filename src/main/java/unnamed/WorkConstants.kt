/*
 * Holds a WorkManager-prefixed log tag and a one-hour timeout of 3,600,000 milliseconds.
 */
package unnamed

import androidx.work.Logger as WorkLogger
import java.util.concurrent.TimeUnit

object WorkConstants {
	@JvmField
	val TAG: String = WorkLogger.tagWithPrefix("UnfinishedWorkListener")

	@JvmField
	val TIMEOUT_MILLIS = TimeUnit.HOURS.toMillis(1)
}
