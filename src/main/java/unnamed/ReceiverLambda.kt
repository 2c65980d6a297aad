/*
 * A single function object whose caseId picks one of several unrelated actions, casting receiver
 * and argument to the types that case expects. The actions are: posting an exception to an
 * executor, checking whether a view's key is in a collection, cancelling a future, filling the
 * camera provider singleton, returning an init result, and recording a failure while unregistering
 * a file. Any other caseId loads a work item by UUID in one transaction, with its tags and
 * progress, and builds its status.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.work.impl.WorkDatabase
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.UUID

/**
 * Receiver and argument types are fixed by caseId. Pairing a caseId with the wrong receiver fails
 * with ClassCastException when invoked.
 */
class ReceiverLambda(private val receiver: Any?, private val caseId: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            0 -> {
                val e = p1 as TypedException
                val presenter = receiver as Presenter
                // The exception is handed to the presenter's executor instead of being handled on
                // the calling thread, and Unit returns at once.
                presenter.executor().execute(DispatchRunnable6(presenter, e, 0))
                return Unit
            }
            1 -> {
                val e = p1 as TypedException2
                val holder = receiver as CallbackHolder3
                holder.executor.execute(DispatchRunnable5(25, holder, e))
                return Unit
            }
            2 -> {
                val entry = p1 as Map.Entry<*, *>
                val value = entry.value as View
                // Returns a Boolean: whether the key of the entry's view is present in the
                // receiver collection.
                return (receiver as Iterable<*>).contains(ViewKeys.keyOf(value))
            }
            3 -> {
                (receiver as PendingFuture).cancel(false)
                return Unit
            }
            4 -> {
                val cameraX = p1 as CameraRuntime
                // The shared provider instance is overwritten on each call, with the last runtime
                // and application context winning.
                val provider = CameraProviderHolder.instance
                provider.cameraRuntime = cameraX
                val context = AppContextUtil.getApplicationContext(receiver as Context)
                provider.appContext = context
                return provider
            }
            5 -> return (receiver as CameraRuntime).initResult
            6 -> {
                // A null throwable skips the failure update, but the file is still unregistered
                // below.
                val e1 = p1 as Throwable?
                if (e1 != null) {
                    (receiver as SuspendOwner).state.update(null, FinalFailure(e1))
                }
                val lock = SuspendOwner.lock
                val owner = receiver as SuspendOwner
                // Removal from the shared active-file set is done under the class-wide lock.
                synchronized(lock) {
                    SuspendOwner.activeFiles.remove(owner.file().absolutePath)
                }
                return Unit
            }
            else -> {
                // Covers every caseId other than 0 to 6. The argument must be a WorkDatabase and
                // the receiver a UUID.
                val db = p1 as WorkDatabase
                val dao = db.workSpecDao()
                val id = (receiver as UUID).toString()
                // The query is acquired for one bind argument, the work id bound below.
                val query = SqlQuery.acquire(1,
                        "SELECT id, state, output, run_attempt_count, generation, required_network_type, required_network_request, requires_charging, requires_device_idle, requires_battery_not_low, requires_storage_not_low, trigger_content_update_delay, trigger_max_content_delay, content_uri_triggers, initial_delay, interval_duration, flex_duration, backoff_policy, backoff_delay_duration, last_enqueue_time, period_count, next_schedule_time_override, stop_reason FROM workspec WHERE id=?")
                query.bindString(1, id)
                val roomDb = dao.database
                roomDb.assertNotSuspendingTransaction()
                // The main row and the bulk tag and progress loads run in one transaction, so they
                // read the same data.
                roomDb.beginTransaction()
                val row = try {
                    val cursor = QueryRunner.query(roomDb, query, true)
                    try {
                        // Collect the ids first so tags and progress can be loaded in bulk
                        val tags = HashMap<String, ArrayList<String>>()
                        val progress = HashMap<String, ArrayList<WorkData>>()
                        // The first pass only collects the id of each row as an empty list in both
                        // maps, so tags and progress can be fetched in bulk.
                        while (cursor.moveToNext()) {
                            val tagKey = cursor.getString(0)
                            if (!tags.containsKey(tagKey)) {
                                tags[tagKey] = ArrayList()
                            }
                            val progressKey = cursor.getString(0)
                            if (!progress.containsKey(progressKey)) {
                                progress[progressKey] = ArrayList()
                            }
                        }
                        // Rewinds to before the first row, since the first pass left the cursor
                        // past the end.
                        cursor.moveToPosition(-1)
                        // These calls fill the lists already keyed in the maps.
                        dao.fetchTags(tags)
                        dao.fetchProgress(progress)
                        // Only the first row is turned into a result. No row yields null.
                        val found = if (cursor.moveToFirst()) {
                            val rowId = cursor.getString(0)
                            val state = WorkTypeConverters.stateOf(cursor.getInt(1))
                            val output = WorkData.fromBytes(cursor.getBlob(2))
                            val runAttemptCount = cursor.getInt(3)
                            val generation = cursor.getInt(4)
                            val initialDelay = cursor.getLong(14)
                            val intervalDuration = cursor.getLong(15)
                            val flexDuration = cursor.getLong(16)
                            val backoffPolicy = WorkTypeConverters.backoffPolicyOf(cursor.getInt(17))
                            val backoffDelayDuration = cursor.getLong(18)
                            val lastEnqueueTime = cursor.getLong(19)
                            val periodCount = cursor.getInt(20)
                            val nextScheduleTimeOverride = cursor.getLong(21)
                            val stopReason = cursor.getInt(22)
                            val networkType = WorkTypeConverters.networkTypeOf(cursor.getInt(5))
                            val networkRequest = WorkTypeConverters.networkRequestOf(cursor.getBlob(6))
                            // Stored integers become booleans: any nonzero value means true.
                            val requiresCharging = cursor.getInt(7) != 0
                            val requiresDeviceIdle = cursor.getInt(8) != 0
                            val requiresBatteryNotLow = cursor.getInt(9) != 0
                            val requiresStorageNotLow = cursor.getInt(10) != 0
                            val triggerContentUpdateDelay = cursor.getLong(11)
                            val triggerMaxContentDelay = cursor.getLong(12)
                            val triggers = WorkTypeConverters.triggersOf(cursor.getBlob(13))
                            val constraints = WorkConstraints(networkRequest, networkType, requiresCharging,
                                    requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow,
                                    triggerContentUpdateDelay, triggerMaxContentDelay, triggers)
                            val rowTags = tags[cursor.getString(0)]
                            val rowProgress = progress[cursor.getString(0)]
                            WorkStatusRow(rowId, state, output, initialDelay, intervalDuration, flexDuration,
                                    constraints, runAttemptCount, backoffPolicy, backoffDelayDuration,
                                    lastEnqueueTime, periodCount, generation, nextScheduleTimeOverride, stopReason,
                                    rowTags, rowProgress)
                        } else {
                            null
                        }
                        // Marked successful only after the row is built, so an exception leaves it
                        // unmarked for endTransaction.
                        roomDb.setTransactionSuccessful()
                        found
                    } finally {
                        // The cursor is closed and the query released even when reading throws.
                        cursor.close()
                        query.release()
                    }
                } finally {
                    roomDb.endTransaction()
                }
                // An unknown id returns null instead of a status.
                if (row == null) {
                    return null
                }
                val state = row.state
                val progressList = row.progress
                // Only the first progress entry is used. With none, WorkData.EMPTY is used.
                val progressData = if (progressList.isNotEmpty()) progressList[0] as WorkData else WorkData.EMPTY
                val uuid = UUID.fromString(row.id)
                // Tags are copied into a set, so duplicates collapse.
                val tagSet = HashSet(row.tags)
                val runAttemptCount = row.runAttemptCount
                val intervalDuration = row.intervalDuration
                // An interval of 0 marks non-periodic work, which gets no periodicity info.
                val periodicity = if (intervalDuration != 0L) {
                    PeriodicityInfo(intervalDuration, row.flexDuration)
                } else {
                    null
                }
                val nextScheduleTime = if (state == WorkState.ENQUEUED) {
                    // Inside this branch the first argument reduces to runAttemptCount > 0.
                    ScheduleMath.nextRunTime(state == WorkState.ENQUEUED && runAttemptCount > 0,
                            runAttemptCount, row.backoffPolicy, row.backoffDelayDuration, row.lastEnqueueTime,
                            row.periodCount, intervalDuration != 0L, row.initialDelay, row.flexDuration,
                            intervalDuration, row.nextScheduleTimeOverride)
                } else {
                    // States other than ENQUEUED get Long.MAX_VALUE as their next schedule time.
                    Long.MAX_VALUE
                }
                return WorkStatus(uuid, state, tagSet, row.output, progressData, runAttemptCount, row.generation,
                        row.constraints, row.initialDelay, periodicity, nextScheduleTime, row.stopReason)
            }
        }
    }
}
