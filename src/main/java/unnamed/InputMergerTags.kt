/*
 * Log tag for InputMerger messages, built with the WorkManager logger's prefix.
 */
package unnamed

import androidx.work.Logger

val tag: String = Logger.tagWithPrefix("InputMerger")
