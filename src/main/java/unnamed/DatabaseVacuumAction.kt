/*
 * Runs the given delete statements in an immediate transaction. When not inside an outer
 * transaction, it then checkpoints the WAL, vacuums and refreshes the tracker.
 */
package unnamed

import androidx.room.RoomDatabase

internal class DatabaseVacuumAction(
    val owner: RoomDatabase,
    private val statements: Array<String>
) {

    suspend operator fun invoke(environment: TransactionRunner) {

        if (!environment.isInTransaction()) {
            owner.getTracker().sync()
        }

        environment.runInTransaction(DispatchMode.IMMEDIATE, BatchDeleteContinuation(statements, null))

        // SQLite cannot VACUUM inside a transaction, so an enclosing one ends the work here.
        if (environment.isInTransaction()) {
            return
        }

        // Вне транзакции сбрасываем WAL и сжимаем файл базы
        environment.execSql("PRAGMA wal_checkpoint(FULL)")
        environment.execSql("VACUUM")

        val tracker = owner.getTracker()
        tracker.refresher.refresh(tracker.beforeRefresh, tracker.afterRefresh)
    }
}
