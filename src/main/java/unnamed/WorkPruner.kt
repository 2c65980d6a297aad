/*
 * Runs one of two prune actions on a database, chosen by kind. Kind 0 deletes the work spec rows
 * that match the query below, inside a transaction. Kind 1 hands the database to the callback.
 */
package unnamed

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.Clock
import androidx.work.impl.PRUNE_THRESHOLD_MILLIS

class WorkPruner private constructor(
    val kind: Int,
    val target: Any
) {
    constructor(clock: Clock) : this(0, clock)

    constructor(callback: CallbackDispatcher3) : this(1, callback)

    fun pruneWorkSpecs(db: SupportSQLiteDatabase) {
        if (this.kind == 0) {
            val pruner = this.target as Clock
            db.beginTransaction()
            try {
                pruner.javaClass
                // A row qualifies once last_enqueue_time plus its retention is before now minus
                // PRUNE_THRESHOLD_MILLIS, and no dependency row names it as prerequisite of a work spec
                // outside states 2, 3 and 5.
                val timeThreshold = System.currentTimeMillis() - PRUNE_THRESHOLD_MILLIS
                // The threshold is joined into the text as a number, so the statement has no bound
                // arguments.
                val pruneQuery =
                    "DELETE FROM workspec WHERE state IN (2, 3, 5) AND (last_enqueue_time + minimum_retention_duration) < " + timeThreshold + " AND (SELECT COUNT(*)=0 FROM dependency WHERE " +
                            "    prerequisite_id=id AND " +
                            "    work_spec_id NOT IN " +
                            "        (SELECT id FROM workspec WHERE state IN (2, 3, 5)))"
                db.execSQL(pruneQuery)
                // endTransaction in finally commits only if this line ran, so a failing execSQL
                // rolls the delete back.
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } else {
            (this.target as CallbackDispatcher3).invoke(db)
        }
    }
}
