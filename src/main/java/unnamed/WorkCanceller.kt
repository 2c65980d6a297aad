/*
 * Walks a work spec id and every id reached from it through dependencyDao.f, using a stack. For
 * each id whose state is neither SUCCEEDED nor FAILED, it runs a prepared update statement inside
 * a transaction. It then hands only the root id to the processor and to each scheduler in
 * workManagerImpl.g.
 */
package unnamed

import androidx.work.impl.WorkDatabase_Impl

abstract class WorkCanceller {

    companion object {

        @JvmStatic
        fun cancelWorkRecursively(workManagerImpl: WorkManagerCore, workSpecId: String) {
            val database = workManagerImpl.workDatabase
            val workSpecDao = database.E()
            val dependencyDao = database.z()

            val pendingIds = mutableListOf(workSpecId)
            while (pendingIds.isNotEmpty()) {
                // Taking ids from the end makes the walk depth-first; an id reachable from two
                // others is visited once for each path.
                val id = pendingIds.removeLast()
                val state = workSpecDao.h(id)
                // Finished specs are left as they are, but their dependents are still queued
                // below.
                if (state != WorkState.SUCCEEDED && state != WorkState.FAILED) {
                    // runs the prepared update statement for this id inside a transaction
                    val db = workSpecDao.b as WorkDatabase_Impl
                    db.b()
                    val statementHolder = workSpecDao.e
                    val statement = statementHolder.a()
                    statement.n(1, id)
                    try {
                        db.c()
                        try {
                            statement.a()
                            db.x()
                        } finally {
                            db.r()
                        }
                    } finally {
                        // Runs even when executing the statement throws, after the inner finally
                        // has already run.
                        statementHolder.v(statement)
                    }
                }

                pendingIds.addAll(dependencyDao.f(id))
            }

            val processor = workManagerImpl.processor
            val workerWrapper = synchronized(processor.k) {
                Analytics.e()
                processor.i.add(workSpecId)
                processor.b(workSpecId)
            }

            WorkProcessor.e(workerWrapper, 1)

            for (scheduler in workManagerImpl.g) {
                scheduler.d(workSpecId)
            }
        }
    }
}
