/*
 * Calls refreshSettings on the database with the refresh flag and a RefreshAction carrying the
 * same callback and flag.
 */
package unnamed

import androidx.room.RoomDatabase

class ConditionalRefreshCoroutine(
    private val repository: RoomDatabase,
    private val callback: (Any?) -> Any?,
    private val refresh: Boolean
) {
    suspend fun run(): Any? = repository.refreshSettings(refresh, RefreshAction(repository, null, callback, refresh))
}
