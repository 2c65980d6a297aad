package unnamed

import androidx.room.RoomDatabase

/**
 * Runs block either on the raw connection or inside a transaction.
 */
suspend fun TransactionRunner.runTransactionLambda(
    transactor: RoomDatabase,
    block: Function1<Any?, Any?>,
    inTransaction: Boolean,
    deferred: Boolean
): Any? {
    // Outside a transaction there is no sync and no tracker refresh.
    if (!inTransaction) {
        val raw = (this as ConnectionImpl2).rawConnection()
        return block(raw)
    } else {
        val mode = if (deferred) {
            DispatchMode.DEFERRED
        } else {
            DispatchMode.IMMEDIATE
        }
        // Only an immediate, outermost transaction syncs the helper first.
        if (!deferred && !this.isInTransaction()) {
            val helper = transactor.syncHelper()
            helper.sync()
        }
        val result = this.runInTransaction(mode, RawConnectionLambda(null, block))
        // Nested or deferred calls return at once; only an outermost immediate transaction
        // refreshes the tracker afterwards.
        if (deferred || this.isInTransaction()) {
            return result
        }
        val helper = transactor.syncHelper()
        helper.tracker.refresh(helper.refreshScope, helper.refreshTarget)
        return result
    }
}
