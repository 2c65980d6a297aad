/*
 * Holds a prefixed log tag and SQLite journal file suffixes.
 */
package unnamed

import androidx.work.Logger

internal object WorkDbPathHelper {
  val tag: String = Logger.tagWithPrefix("WrkDbPathHelper")
  val journalSuffixes: Array<String> = arrayOf("-journal", "-shm", "-wal")
}
