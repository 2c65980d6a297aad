/*
 * A Callable that does one of six jobs, chosen by kind, with the jobs' inputs cast from first and
 * second; a kind paired with the wrong argument types fails with ClassCastException. Kind 0 writes
 * a config snapshot's JSON to a file. Kind 1 hands an incoming message intent to the app's
 * messaging service. Kind 2 stores fetch timeouts in preferences. Kinds 3 and 4 read and write a
 * parsed config file. Any other kind applies a finished work run's outcome to the stored work
 * state. Branches that touch a file synchronize on its storage object, so reads and writes of one
 * file never interleave.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.util.Log
import androidx.work.impl.WorkDatabase_Impl
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Objects
import java.util.concurrent.Callable

class BackgroundTask(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?
) : Callable<Any?> {

    /* ---------- FirebaseMessaging logic ---------- */
    private fun startMessagingService(): Int {
        // The result is a status code: Activity.RESULT_OK when a service started, 404 when none
        // was found, 401 on SecurityException, and 402 when the start is refused with
        // IllegalStateException.
        val ctx = first as Context
        val incoming = second as Intent

        val fabGroup = FabGroup.getInstance()
        val fm = "FirebaseMessaging"

        Log.isLoggable(fm, Log.DEBUG)

        // The incoming intent is queued on the shared FabGroup. The delivery intent built below
        // copies none of its extras.
        fabGroup.pendingIntents.offer(incoming)

        val delivery = Intent("com.google.firebase.MESSAGING_EVENT")
        delivery.setPackage(ctx.packageName)

        // The resolved class name is cached in fabGroup under its lock, so only the first
        // successful call queries PackageManager. A relative name is prefixed with the package, so
        // com.example plus .Svc becomes com.example.Svc.
        val targetClass = synchronized(fabGroup) {
            if (fabGroup.serviceClassName != null) return@synchronized fabGroup.serviceClassName
            val info = ctx.packageManager.resolveService(delivery, 0)
            val si: ServiceInfo? = info?.serviceInfo
            if (si != null) {
                if (ctx.packageName == si.packageName && si.name != null) {
                    fabGroup.serviceClassName = if (si.name.startsWith("."))
                        ctx.packageName + si.name
                    else
                        si.name
                    return@synchronized fabGroup.serviceClassName
                }
                // A service in another package is logged and not cached, so resolution is repeated
                // on every later call.
                val pkg = si.packageName
                val nm = si.name
                Log.e(fm, "Error resolving target intent service, skipping classname enforcement. Resolved service was: $pkg/$nm")
                return@synchronized null
            }
            Log.e(fm, "Failed to resolve target intent service, skipping classname enforcement")
            null
        }

        // Without a resolved name, the intent stays implicit and is limited only by setPackage.
        if (targetClass != null) {
            Log.isLoggable(fm, Log.DEBUG)
            delivery.setClassName(ctx.packageName, targetClass)
        }

        return try {
            // useWakefulStart decides whether WakefulServiceStarter or a plain startService is
            // used; both paths give a null component when no service matches.
            val component = if (fabGroup.useWakefulStart(ctx))
                WakefulServiceStarter.start(ctx, delivery)
            else
                ctx.startService(delivery)
            if (component == null) {
                Log.e(fm, "Error while delivering the message: ServiceIntent not found.")
                404
            } else {
                Activity.RESULT_OK
            }
        } catch (e: SecurityException) {
            Log.e(fm, "Error while delivering the message to the serviceIntent", e)
            401
        } catch (e: IllegalStateException) {
            Log.e(fm, "Failed to start service while in background: $e")
            402
        }
    }

    /* ---------- Fetch settings ---------- */
    private fun saveFetchSettings(): Any? {
        val settings = first as RemoteConfigClient
        val config = second as FetchSettings

        val mock = settings.metadata
        val cfg = config
        // Both values are written in one synchronous commit while holding metadata.lock, so the
        // two settings are updated together.
        synchronized(mock.lock) {
            mock.prefs
                .edit()
                .putLong("fetch_timeout_in_seconds", cfg.fetchTimeoutSeconds)
                .putLong("minimum_fetch_interval_in_seconds", cfg.minimumFetchIntervalSeconds)
                .commit()
        }
        return null
    }

    /* ---------- File I/O ---------- */
    @Throws(IOException::class)
    private fun readConfigFile(): Any? {
        val store = first as ProtoFileStorage
        val schemaObj = second as ProtoParser

        synchronized(store) {
            try {
                store.context.openFileInput(store.fileName).use { input ->
                    val schema = schemaObj as DefaultProtoParser
                    val destClass = DefaultProtoParser.registry
                    
                    // A null stream is parsed as zero bytes instead of failing.
                    val stream = if (input == null) {
                        val empty = ByteArrays.EMPTY
                        ByteInput.fromBytes(empty, 0, empty.size, false)
                    } else {
                        StreamByteInput(input)
                    }
                    
                    // The result is returned only after checkLastTag(0) and checkInitialized
                    // accept it. A ProtoParseException or a missing file is logged and yields
                    // null.
                    val result = schema.parse(stream, destClass)
                    stream.checkLastTag(0)
                    DefaultProtoParser.checkInitialized(result)
                    return result
                }
            } catch (e: ProtoParseException) {
                DebugLog.log()
            } catch (e: FileNotFoundException) {
                DebugLog.log()
            }
        }
        return null
    }

    @Throws(IOException::class)
    private fun writeConfigFile(): Any? {
        val dest = first as ProtoFileStorage
        val newCfg = second as SerializableMessage

        synchronized(dest) {
            // Mode 0 replaces the whole file. The written message is returned to the caller.
            dest.context.openFileOutput(dest.fileName, 0).use { os ->
                os.write(newCfg.toBytes())
            }
        }
        return newCfg
    }

    /* ───────── call() ───────── */
    @Throws(IOException::class)
    override fun call(): Any? = when (this.kind) {
        // Kind 0 overwrites the file with the snapshot's JSON as UTF-8 bytes and returns null. The
        // stream is closed even if the write throws.
        0 -> {
            val store = first as CachedConfigStore
            val cfg = second as ConfigSnapshot
            val storage = store.storage
            synchronized(storage) {
                val stream = storage.context.openFileOutput(storage.fileName, 0)
                try {
                    stream.write(cfg.json.toString().toByteArray(Charsets.UTF_8))
                } finally {
                    stream.close()
                }
            }
            null
        }
        1 -> startMessagingService()
        2 -> saveFetchSettings()
        3 -> readConfigFile()
        4 -> writeConfigFile()
        else -> {
            // This branch returns true only when the work was sent back for another run, that is
            // on retry, on an interrupted unfinished run, or on a stop. Otherwise it returns
            // false.
            val macroTask = first as RunOutcome
            val helper = second as WorkRunner
            val id = helper.workSpecId
            val params = helper.workSpecStore
            val finalState = WorkStatus.ENQUEUED
            var unblocked = false

            when (macroTask) {
                is CompletedOutcome -> {
                    val result = macroTask.result
                    val state = params.getState(id)

                    // Drop the stored progress of this work
                    val dependencyDao = helper.database.progressStore()
                    // The stored progress row for this id is deleted. The statement is released in
                    // finally even if the delete throws.
                    val progressDb = dependencyDao.database as WorkDatabase_Impl
                    progressDb.b()
                    val deleteStatement = dependencyDao.deleteStatement as DeleteProgressStatement
                    val statement = deleteStatement.acquire()
                    statement.bindString(1, id)
                    try {
                        progressDb.c()
                        try {
                            statement.executeUpdateDelete()
                            progressDb.x()
                        } finally {
                            progressDb.r()
                        }
                    } finally {
                        deleteStatement.release(statement)
                    }

                    // Only a RUNNING work applies its result. Another unfinished state finishes
                    // with -512 and counts as rescheduled, while a finished or missing state
                    // changes nothing.
                    if (state == WorkStatus.RUNNING) {
                        val rescheduled = helper.workSpec
                        when (result) {
                            is WorkerSuccess -> {
                                WorkLogger.get()
                                // Periodic work is reset for its next period instead of being
                                // marked SUCCEEDED.
                                if (rescheduled.isPeriodic()) {
                                    helper.resetPeriodic()
                                } else {
                                    params.setState(WorkStatus.SUCCEEDED, id)
                                    params.setOutput(id, result.outputData)
                                    val now = System.currentTimeMillis()
                                    val finalIds = helper.dependencyStore
                                    // Re-enqueue blocked dependents whose prerequisites are all done
                                    for (depId: String in finalIds.getDependents(id)) {
                                        if (params.getState(depId) == WorkStatus.BLOCKED) {
                                            val q = BoundQuery.acquire(1, "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)")
                                            q.bindString(1, depId)
                                            val dao = finalIds.database as WorkDatabase_Impl
                                            dao.b()
                                            val c = QueryRunner.query(dao, q, false)
                                            val zero = try {
                                                c.moveToFirst() && c.getInt(0) != 0
                                            } finally {
                                                c.close()
                                                q.release()
                                            }
                                            if (zero) {
                                                WorkLogger.get()
                                                params.setState(finalState, depId)
                                                params.setEnqueueTime(now, depId)
                                            }
                                        }
                                    }
                                }
                            }
                            is WorkerRetry -> {
                                WorkLogger.get()
                                // A retry result finishes the run with -256 and reports the work
                                // as rescheduled.
                                helper.finishWith(-256)
                                unblocked = true
                            }
                            else -> {
                                WorkLogger.get()
                                if (rescheduled.isPeriodic()) {
                                    helper.resetPeriodic()
                                } else {
                                    // A null result is recorded as a new WorkerFailure, so
                                    // setFailed always gets a value.
                                    helper.setFailed(result ?: WorkerFailure())
                                }
                            }
                        }
                    } else if (state != null && !state.isFinished()) {
                        helper.finishWith(-512)
                        unblocked = true
                    }
                }
                
                is FailedOutcome -> helper.setFailed(macroTask.result)
                
                is StoppedOutcome -> {
                    val err = macroTask.stopReason
                    val st = params.getState(id)
                    // A stop on missing or finished work only logs. Unfinished work goes back to
                    // ENQUEUED with the stop reason and a scheduled time of -1, and returns true.
                    if (st == null || st.isFinished()) {
                        WorkLogger.get()
                        Objects.toString(st)
                    } else {
                        WorkLogger.get()
                        st.toString()
                        params.setState(finalState, id)
                        params.setStopReason(err, id)
                        params.setScheduledTime(-1L, id)
                        unblocked = true
                    }
                }
                
                else -> throw NoWhenBranchMatchedException()
            }
            unblocked
        }
    }
}
