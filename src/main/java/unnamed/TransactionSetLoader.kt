/*
 * Loads a set inside an immediate transaction through ProcessInputLambda. It returns an empty set
 * when a transaction is already open or when an SQLException is thrown.
 */
package unnamed

import android.database.SQLException

class TransactionSetLoader(private val repository: ListenerRegistry) {

    @Suppress("UNCHECKED_CAST")
    suspend fun load(database: TransactionRunner): Set<Any?>? {
        if (database.isInTransaction()) {
            return emptySet()
        }
        return try {
            // A null result from the block passes through as null.
            database.runInTransaction(DispatchMode.IMMEDIATE, ProcessInputLambda(repository, null)) as Set<Any?>?
        } catch (e: SQLException) {
            emptySet()
        }
    }
}
