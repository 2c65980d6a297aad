/*
 * Runs a block in a database transaction, and tells whether one is already open.
 */
package unnamed

interface TransactionRunner : Requester {
    suspend fun runInTransaction(dispatchMode: DispatchMode, block: Function2<Any?, Any?, Any?>): Any?

    suspend fun isInTransaction(): Boolean
}
