/*
 * One class serves many callback interfaces: first and second carry a branch's inputs as untyped
 * values, and kind picks the branch where a method has several uses. Each method casts first and
 * second to the types it expects, so a kind, slot contents and called method that do not match
 * fail with ClassCastException. initialize, apply and execute switch on kind; the other methods
 * ignore it. The two secondary constructors fix kind 1 and kind 10.
 */
package unnamed

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.view.Surface
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback
import ru.seltetia.cydera.ui.screens.chat.ChatPresenter
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class MultiRoleDelegate(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : TaskContinuation, BackgroundAction, ProtoTransform, DatabaseFunction, FrameAvailableListener, FutureResolver,
    FailureListener, GuardedSection, ActivationBarrierCallback {

    /**
     * Swaps the arguments: the state goes into first and the cache into second, the order run()
     * reads them in.
     */
    constructor(first: RateLimitCache, second: RateLimitState) : this(1, second, first)

    /**
     * Kind 10 is not matched by name in initialize, so it takes the else branch there.
     */
    constructor(first: Executor, second: Function0<*>) : this(10, first, second)

    override fun initialize(completer: Callback4): Any {
        return when (kind) {
            5 -> {
                // Stores the completer in the reference so whoever holds it can complete the
                // future later; the returned string names the request by its hash code.
                val request = first as SurfaceRequestHandle
                val atomicReference = second as AtomicReference<*>
                @Suppress("UNCHECKED_CAST")
                (atomicReference as AtomicReference<Callback4>).set(completer)
                "SurfaceRequest-surface-recreation(${request.hashCode()})"
            }
            7 -> {
                val renderer = first as TextureViewRenderer
                val surface = second as Surface
                val surfaceRequest = renderer.surfaceRequest
                CameraLog.debug("TextureViewImpl")
                // Gives the surface to the renderer's current request, with results reported on
                // the direct executor through a CompleterCallback wrapping this completer.
                surfaceRequest.supplySurface(surface, CameraExecutors.direct(), CompleterCallback(completer, 3))
                "provideSurface[request=${surfaceRequest} surface=${surface}]"
            }
            else -> {
                val executor = first as Executor
                val runnable = second as Function0<*>
                // The flag starts false. Cancelling the completer sets it through
                // CancelFlagSetter, and the same flag goes to the GuardedInvocation run on the
                // given executor.
                val atomicBoolean = AtomicBoolean(false)

                completer.addCancelListener(CancelFlagSetter(atomicBoolean, 1), SameThreadExecutor)
                executor.execute(GuardedInvocation(atomicBoolean, completer, runnable))
            }
        }
    }

    override fun onFailure(e: Exception) {
        val failureHandler = first as ChatFailureHandler
        val openedChatId = second as String

        val commandManager: ChatPresenter = failureHandler.presenter
        // toLongOrNull yields null for text such as "abc", so an id that is not a number skips the
        // update instead of throwing.
        val chatId = openedChatId.toLongOrNull()

        if (chatId != null) {
            val chatHelper = commandManager.chatHelper
            chatHelper.updateMessage(chatId, null, false)
        }
    }

    override fun apply(obj: Any?): Any? {
        return when (kind) {
            0 -> {
                val rateLimits = first as RateLimitState
                val timeByAppVersion = obj as RateCounter

                // Builds a new counter from the input, clears its count, then sets it to the old
                // value plus one, so a current value of 4 becomes 5.
                val builder = RateCounter.newBuilder(timeByAppVersion)
                builder.copyOnWrite()
                RateCounter.clearCount(builder.instance as RateCounter)
                val invocationCount = timeByAppVersion.currentValue() + 1L
                builder.copyOnWrite()
                RateCounter.setCount(builder.instance as RateCounter, invocationCount)
                val updatedTimeByAppVersion = builder.build() as RateCounter

                // Puts the incremented counter into a copy of the state's limits under the
                // foreground key and returns the rebuilt state.
                val vpBuilder = RateLimitState.toBuilder(rateLimits)
                vpBuilder.copyOnWrite()
                RateLimitState.mutableLimits(vpBuilder.instance as RateLimitState)
                    .put("APP_FOREGROUND_ONE_PER_DAY_LIMITER_KEY", updatedTimeByAppVersion)
                vpBuilder.build() as RateLimitState
            }
            else -> {
                val eventStore = first as LocalEventDatabase
                val transportTarget = second as TransportTarget
                val sqLiteDatabase = obj as SQLiteDatabase

                val config = eventStore.config
                // First takes up to batchSize events at the target's own priority.
                val eventList = eventStore.loadEvents(sqLiteDatabase, transportTarget, config.batchSize)

                // Добираем события других приоритетов, пока не заполнен пакет
                for (priority in EventPriority.values()) {
                    if (priority != transportTarget.priority) {
                        // With batchSize 100 and 70 events already loaded, the next priority is
                        // asked for at most 30; once the list holds 100, the loop stops.
                        val size = config.batchSize - eventList.size
                        if (size <= 0) {
                            break
                        }
                        eventList.addAll(
                            eventStore.loadEvents(sqLiteDatabase, transportTarget.withPriority(priority), size)
                        )
                    }
                }

                // Reads the metadata rows for all loaded events in one query and groups them by
                // event id into sets of name-value entries.
                val metadataById = HashMap<Long, MutableSet<MetadataEntry>>()
                val builder = StringBuilder("event_id IN (")
                for (i in 0 until eventList.size) {
                    builder.append((eventList[i] as StoredEvent).id)
                    if (i < eventList.size - 1) {
                        builder.append(',')
                    }
                }
                builder.append(')')
                val cursor: Cursor = sqLiteDatabase.query(
                    "event_metadata", arrayOf("event_id", "name", "value"),
                    builder.toString(), null, null, null, null
                )
                // finally closes the cursor even when reading a row throws.
                try {
                    while (cursor.moveToNext()) {
                        val eventId = cursor.getLong(0)
                        var entries = metadataById[eventId]
                        if (entries == null) {
                            entries = HashSet()
                            metadataById[eventId] = entries
                        }
                        entries.add(MetadataEntry(cursor.getString(1), cursor.getString(2)))
                    }
                } finally {
                    cursor.close()
                }

                // Each event with metadata is replaced in place by a copy whose payload has every
                // entry added; events without rows stay unchanged, and the list order is kept.
                val iterator = eventList.listIterator()
                while (iterator.hasNext()) {
                    val event = iterator.next() as StoredEvent
                    val eventId = event.id
                    if (!metadataById.containsKey(eventId)) {
                        continue
                    }
                    val eventBuilder = event.payload.toBuilder()
                    for (entry in metadataById[eventId]!!) {
                        eventBuilder.addMetadata(entry.name, entry.value)
                    }
                    iterator.set(StoredEvent(eventId, event.target, eventBuilder.build()))
                }
                eventList
            }
        }
    }

    override fun execute(): Any? {
        return when (kind) {
            8 -> {
                val uploader = first as EventUploader
                val list = second as Iterable<Any>
                val store = uploader.eventStore as LocalEventDatabase

                // An empty list skips the statement entirely, so no DELETE runs.
                if (list.iterator().hasNext()) {
                    val ids = LocalEventDatabase.toInClause(list)
                    val sql = "DELETE FROM events WHERE _id in $ids"
                    val database = store.database()
                    database.compileStatement(sql).execute()
                }
                null
            }
            else -> {
                val uploader = first as EventUploader
                val bagValues = second as HashMap<String, Int>

                // Each entry records its count as dropped with reason INVALID_PAYLOD and uses the
                // key as the error type; for example, {"x": 3} records 3 under "x".
                for (entry in bagValues.entries) {
                    val value = entry.value.toLong()
                    val errorType = entry.key
                    (uploader.healthRecorder as LocalEventDatabase).recordDropped(value, DropReason.INVALID_PAYLOD, errorType)
                }
                null
            }
        }
    }

    override fun onFrameAvailable(reader: FrameReader) {
        val wrappedReader = first as WrappedFrameReader
        val context = second as FrameAvailableListener
        // Passes the wrapped reader from first, not the reader it was given, to the listener held
        // in second.
        context.onFrameAvailable(wrappedReader)
    }

    override fun then(task: ModelTask): Any {
        val registry = first as PendingRequestRegistry
        val s = second as String

        // Under the registry's lock, removes this request's key from the pending map, then returns
        // the task unchanged.
        synchronized(registry) {
            val map = registry.pendingRequests as RequestMap
            map.remove(s)
            return task
        }
    }

    override fun onWaitFinished() {
        io.appmetrica.analytics.impl.Ye.a(first as io.appmetrica.analytics.impl.Ye, second as io.appmetrica.analytics.impl.M9)
    }

    override fun run() {
        val cache = second as RateLimitCache
        val rateLimits = first as RateLimitState

        // Replaces the cache's value with one built from the state held in first.
        cache.cached = CachedValues.of(rateLimits)
    }
}
