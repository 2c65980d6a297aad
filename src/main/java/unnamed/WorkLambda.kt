/*
 * Packs several unrelated deferred actions into one no-argument function. id picks the action and
 * decides what target and argument are cast to, so a mismatched pair fails with ClassCastException
 * when invoked.
 */
package unnamed

import android.content.Context
import androidx.work.impl.WorkDatabase
import java.io.File
import java.util.UUID
import kotlin.jvm.internal.Lambda

// Runs one of several deferred actions, chosen by [id], on [target] and [argument].
class WorkLambda(val id: Int, val target: Any?, val argument: Any?) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        return when (id) {
            0 -> {
                // Under the tracker's lock, removes the listener and stops tracking only when this
                // removal left the list empty. Removing a listener that is not in the list never
                // stops tracking.
                val tracker = target as ConstraintController<*>
                val lock: Any = tracker.tracker.lock
                synchronized(lock) {
                    if (tracker.tracker.listeners.remove(argument as ConstraintListener) &&
                        tracker.tracker.listeners.isEmpty()
                    ) {
                        tracker.tracker.stopTracking()
                    }
                }
                Unit
            }

            1 -> {
                val runnable = target as WorkManagerCore

                // The database work for the UUID runs in one transaction and has returned before
                // scheduling reads the same database with the core's context and configuration.
                runnable.workDatabase.runInTransaction(
                    DispatchRunnable5(
                        13,
                        runnable, argument as UUID
                    )
                )
                WorkScheduler.schedule(
                    runnable.context,
                    runnable.workDatabase, runnable
                        .configuration
                )
                Unit
            }

            // Cases 2 to 5 hand a runnable to the host's executor and return at once, so the work
            // runs later on that executor.
            2 -> {
                (target as SelectorHost).executor.execute(
                    DispatchRunnable5(
                        21,
                        target as SelectorHost,
                        argument as SelectorEvent
                    )
                )
                Unit
            }

            3 -> {
                (target as SelectorHost).executor.execute(
                    DispatchRunnable6(
                        target as SelectorHost,
                        argument as TypedException,
                        1
                    )
                )
                Unit
            }

            4 -> {
                (target as SelectorHost).executor.execute(
                    DispatchRunnable5(
                        23,
                        target as SelectorHost,
                        argument as SelectorError
                    )
                )
                Unit
            }

            5 -> {
                (target as CallbackHolder3).executor.execute(
                    DispatchRunnable5(
                        26,
                        target as CallbackHolder3,
                        argument as CallbackEvent
                    )
                )
                Unit
            }

            6 -> {
                // Returns a File rather than Unit; e.g. name "settings" gives
                // datastore/settings.preferences_pb under the application context's files
                // directory.
                val context = target as Context
                val dataStore = argument as DataStoreDelegate

                File(
                    context.applicationContext.filesDir,
                    "datastore/" + dataStore.name + ".preferences_pb"
                )
            }

            else -> (target as ReceiverLambda).invoke(argument as WorkDatabase?)
        }
    }
}
