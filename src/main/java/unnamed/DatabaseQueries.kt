/*
 * Pairs a Room database with an EntityAdapter that each instance creates for itself.
 */
package unnamed

import androidx.room.RoomDatabase

class DatabaseQueries(
    val database: RoomDatabase
) {
    val queries = EntityAdapter(0)
}
