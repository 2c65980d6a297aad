/*
 * Adapts one stored target object to many callback interfaces: each override casts target to the
 * type that callback needs and forwards the call. The kind field, set together with target at
 * construction, picks the branch inside execute, onComplete and onSuccess, and the other methods
 * ignore it. A caller must pair each kind with a target of the matching type, because a mismatched
 * cast throws ClassCastException only when the callback fires. The database branches of execute
 * run inside explicit transactions that are ended in finally blocks.
 */
package unnamed

import androidx.core.view.WindowInsetsCompat
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.view.View
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback
import io.appmetrica.analytics.impl.e6
import io.appmetrica.analytics.location.impl.u
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal._UtilJvmKt
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledFuture

class ConfigurationFactory public constructor(target: Any, kind: Int) : ResultListener, ValueConsumer, Executable, LifecycleObserver3, ProgressListener, ErrorHandler3, ComponentFactory, FrameListener, EventListener.Factory, ActivationBarrierCallback, FunctionWithThrowable<Any?, Any?> {
    /**
     * Branch selector read by execute, onComplete and onSuccess; for example 6, 7 and 8 pick the
     * database tasks in execute, and any other value falls to the upload branch.
     */
    @JvmField
    val kind: Int

    /**
     * Object every callback delegates to; its runtime type must match the cast in whichever method
     * and kind branch is invoked.
     */
    @JvmField
    val target: Any

    init {
        this.kind = kind
        this.target = target
    }

    /**
     * Hands the request to the holder's nextFrameCompleter and returns a fixed label string rather
     * than a frame.
     */
    override fun waitForNextFrame(request: FrameRequest): Any? {
        val input = target as TextureViewHolder
        input.nextFrameCompleter.set(request)
        return "textureViewImpl_waitForNextFrame"
    }

    fun send(bytes: ByteArray) {
        val sender = target as MessageSender
        // Wraps the bytes with default priority and a null third argument before sending.
        val request = SendRequest(bytes, RequestPriority.DEFAULT, null)
        sender.send(request, MultiTaskDispatcher(21))
    }

    override fun apply_2(input: Any?): Any? {
        return u.a(target as u, input as LocationManager?)
    }

    override fun create(call: Call): EventListener {
        return _UtilJvmKt.b(target as EventListener, call)
    }

    override fun create2(configuration: ChipSelectionTracker): Callback {
        val context = target as Context
        // Both the name and the callback are read from untyped fields of the passed tracker, so
        // wrong types fail here with ClassCastException.
        val name = configuration.checkedIds as String?
        val callback = configuration.host as OpenHelperCallback?
        require(callback != null) { "Must set a callback to create the configuration." }
        // A null name and an empty name such as "" are both rejected with
        // IllegalArgumentException.
        if (name == null || 0 == name.length) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        } else {
            val useNoBackupDirectory = true
            val allowDataLossOnRecovery = true
            val configuration = ChipSelectionTracker(context, name, callback, useNoBackupDirectory, allowDataLossOnRecovery)
            // The helper always uses the no-backup directory and allows data loss on recovery;
            // neither flag can be changed by the caller.
            return SqliteOpenHelperWrapper(context, name, callback, useNoBackupDirectory, allowDataLossOnRecovery)
        }
    }

    override fun execute(): Any? {
        when (kind) {
            6 -> {
                val store = target as EventStore
                // The builder's fields are reset before the cursor is read, so the CursorHandler
                // starts from empty source metrics and an empty namespace.
                val builder = MetricsBuilder(5)
                builder.window = null
                builder.sourceMetrics = ArrayList()
                builder.globalMetrics = null
                builder.appNamespace = ""
                val metricsBySource = HashMap<Any, Any>()
                val db = store.openDatabase()
                db.beginTransaction()
                try {
                    // CursorHandler receives the store, the per-source map and the builder, and
                    // the object returned from reading the cursor is cast to ClientMetrics.
                    val metrics = EventStore.readCursor(
                        db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>()),
                        CursorHandler(store, metricsBySource, builder, 22)
                    ) as ClientMetrics
                    db.setTransactionSuccessful()
                    return metrics
                } finally {
                    // If the read throws, setTransactionSuccessful is skipped and ending the
                    // transaction rolls it back.
                    db.endTransaction()
                }
            }
            7 -> {
                val store = target as EventStore
                // Example: now 10,000 ms and maxEventAgeMs 3,000 give a cutoff of 7,000, so only
                // events with timestamp_ms below 7,000 are counted and deleted.
                val cutoff = store.timeSource.now() - store.config.maxEventAgeMs
                val db = store.openDatabase()
                db.beginTransaction()
                try {
                    val args = arrayOf(cutoff.toString())
                    // Counts are grouped per transport and recorded as MESSAGE_TOO_OLD before the
                    // delete, so the drop totals are kept after the rows are gone.
                    val cursor = db.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args)
                    try {
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            store.recordDroppedEvents(count, DropReason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        cursor.close()
                    }
                    // The same args array is reused, so the count and the delete use one cutoff
                    // inside one transaction.
                    val deleted = db.delete("events", "timestamp_ms < ?", args)
                    db.setTransactionSuccessful()
                    // Returns the number of deleted rows.
                    return deleted
                } finally {
                    db.endTransaction()
                }
            }
            8 -> {
                val store = target as StorageHolder
                val storage = store.storage as EventStore
                val db = storage.openDatabase()
                db.beginTransaction()
                try {
                    // Clearing the drop log and stamping the last upload time share one
                    // transaction, so either both take effect or neither does.
                    db.compileStatement("DELETE FROM log_event_dropped").execute()
                    db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + storage.timeSource.now()).execute()
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
                return null
            }
            else -> {
                val task = target as UploadTask
                val storage = task.storage as EventStore
                val records = storage.loadEvents(MultiTaskDispatcher(11)) as Iterable<EventRecord>
                for (record in records) {
                    val sink = task.sink
                    // Each loaded record is passed on to the sink one at a time, with 1 and false
                    // as fixed arguments.
                    sink.dispatch(record, 1, false)
                }
                return null
            }
        }
    }

    override fun onImageAvailable(imageReader: w90) {
        val control = target as U50
        try {
            val image = imageReader.a()
            // A null image is skipped without offering anything to the ring buffer.
            if (image != null) {
                val wrapper = control.imageRingBuffer as Wrapper
                wrapper.offerFrame(image)
            }
        } catch (e: IllegalStateException) {
            // The IllegalStateException is logged and swallowed, so the callback returns normally.
            LogUtil.logError("ZslControlImpl", "Failed to acquire latest image " + "IllegalStateException = " + e.message)
            return
        }
    }

    override fun onDone(task: ModelTask): Any? {
        val countDownLatch = target as CountDownLatch
        // Counting down releases any thread waiting on the latch once its count reaches zero.
        countDownLatch.countDown()
        return null
    }

    override fun onComplete(task: ModelTask) {
        when (kind) {
            11 -> {
                val intent = target as Intent
                IntentLauncher.launch(intent)
                return
            }
            12 -> {
                val target = target as ResultNotifier
                val listener = target.listener
                listener.deliver(null)
                return
            }
            else -> {
                val future = target as ScheduledFuture<*>
                // Passing false cancels the scheduled future without interrupting a run that has
                // already started.
                future.cancel(false)
                return
            }
        }
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            // Kind 0 and every kind above 2 go to a ResultAction, while kinds 1 and 2 go to an
            // ErrorAction with the same result.
            0 -> {
                val action = target as ResultAction
                action.invoke(result)
                return
            }
            1 -> {
                val action = target as ErrorAction
                action.invoke(result)
                return
            }
            2 -> {
                val action = target as ErrorAction
                action.invoke(result)
                return
            }
            else -> {
                val action = target as ResultAction
                action.invoke(result)
                return
            }
        }
    }

    override fun onWaitFinished() {
        val mgr = target as e6
        e6.a(mgr)
    }

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val handler = target as Function2<View, WindowInsetsCompat, Unit>
        // The handler runs only for its side effects; the insets are returned unchanged.
        handler.invoke(view, windowInsets)
        return windowInsets
    }
}
