/*
 * Runs a DatabaseVacuumAction for the given table names on a connection taken from the Room
 * database's connection pool.
 */
package unnamed

import androidx.room.RoomDatabase

class ConnectLambda(
    private val manager: RoomDatabase,
    private val names: Array<String>
) {
    suspend fun connect() {
        manager.connectionManager.connectionPool.useConnection(false, DatabaseVacuumAction(manager, names, null))
    }
}
