/*
 * Runs one of two work-database jobs when invoked. Mode 0 runs a WorkDatabaseTransaction with 0
 * inside a database transaction. Any other mode runs it with 1 and then, once that transaction
 * returns, calls WorkScheduler.schedule with the manager's configuration, database and schedulers.
 */
package unnamed

import androidx.work.impl.WorkDatabase
import kotlin.jvm.internal.Lambda

internal class WorkManagerTask : Lambda<Any?>, () -> Any? {
    private val mode: Int
    private val workManager: WorkManagerCore

    constructor(workManager: WorkManagerCore, mode: Int) : super(0) {
        this.mode = mode
        this.workManager = workManager
    }

    override fun invoke(): Any? {
        val workManagerImpl: WorkManagerCore = workManager
        val workDatabase: WorkDatabase = workManagerImpl.workDatabase
        when (mode) {
            0 -> workDatabase.runInTransaction(WorkDatabaseTransaction(workDatabase, workManagerImpl, 0))
            else -> {
                workDatabase.runInTransaction(WorkDatabaseTransaction(workDatabase, workManagerImpl, 1))
                WorkScheduler.schedule(
                    workManagerImpl.configuration,
                    workManagerImpl.workDatabase,
                    workManagerImpl.schedulers
                )
            }
        }
        return Unit
    }

}
