/*
 * Gives MultiTypeHolder2 several unrelated roles, each keeping its state in the untyped primary
 * and secondary fields and choosing behaviour by kind. The init overloads set kind and fill those
 * fields, and every later call casts them back, so an instance must be initialised for the role
 * whose methods are then called. One group tracks per-holder info records with pre and post flag
 * bits, backed by a pooled record object. Another keeps an int array of positions where -1 marks
 * an empty slot, along with a list of position references that move with inserts and removals. The
 * rest send binder requests, classify failed trigger registrations into drop, delayed retry or
 * requeue, fail pending results, and read cached Gservices values.
 */
package unnamed

import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.util.SparseArray
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.BasePendingResult
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean

/*
 * Rule 3: the library roles R8 merged into MultiTypeHolder2, moved here verbatim (constructors and
 * overrides written as extensions): Play services' binder calls (accept) and Gservices reader,
 * the measurement SDK's trigger URI registration and background state (kind 13, onFailure,
 * persistUriSources), RecyclerView's ViewInfoStore and position buckets (setInfo, consumeFlags,
 * removeInfo, ensureCapacity, insertPositions, removePositions), WorkManager's launcher (kind 6,
 * enqueueWork), a config interceptor (kinds 15 and 16, parseWith), future callbacks (kind 2) and
 * ML Kit task mapping (getResult). Nothing in the app builds a MultiTypeHolder2 for these roles
 * (ActivityLifecycleTask, MultiPurposeHandler, ServiceConfig, TaggedHolderInternals and
 * TaskRunnableInternals, which do, are rule 3 or library internals too); the app uses kind 4 (a
 * feature toggle's source and value) and kind 3 (a date pattern, the same role as DateFormatter).
 * This file stays out of the build.
 */

fun MultiTypeHolder2.parseWith(interceptResult: InterceptResult): ConfigSet {
    // Expects primary to be a ConfigSet and secondary a String key; the entry is stored in place
    // and the same set is returned, not a copy.
    val configSet = primary as ConfigSet
    configSet.putEntry(secondary as String, interceptResult)
    return configSet
}

/**
 * The fields are set before ensureInitialized runs.
 */
internal fun MultiTypeHolder2.init(configSet: ConfigSet) {
    kind = 15
    secondary = ViewMapCallback(10)
    primary = configSet
    ApiInitializer.ensureInitialized()
}

internal fun MultiTypeHolder2.init(binding: IncludeBinding) {
    kind = 16
    secondary = ViewMapCallback(11)
    primary = binding
    ClientInitializer.ensureReady()
}

/**
 * Kind 8 makes a synchronous transaction, code 1, that starts with the interface token. Every
 * other kind makes a one-way transaction, code 4, from the proxy's own parcel. Each parcel's write
 * order is what the receiving side reads back, so reordering the writes breaks the call.
 */
fun MultiTypeHolder2.accept(client: Any?, taskSource: Any?) {
    when (kind) {
        8 -> {
            val api = primary as NaturalLanguageClient
            val source = taskSource as TaskSource
            val serviceClient: BaseServiceClient = client as ServiceHolder
            val callback = ResultBinderCallback(api, source, 0)
            val proxy: BaseBinderProxy = serviceClient.getService() as RemoteMarkerProxy
            val request = secondary as RequestData
            val obtain: Parcel = Parcel.obtain()
            obtain.writeInterfaceToken(proxy.descriptor)
            // Reading the field initializes the helper class
            val version: Int = ParcelWriter.version
            obtain.writeStrongBinder(callback)
            ParcelWriter.writeParcelable(obtain, request)
            proxy.transact(1, obtain)
        }

        else -> {
            val source = taskSource as TaskSource
            val api = primary as RemoteApi
            val payload = secondary as RequestPayload
            val serviceClient: BaseServiceClient = client as RemoteServiceClient
            val callback = StatusBinderCallback(api, source, 3)
            val proxy: BaseBinderProxy = serviceClient.getService() as RemoteServiceProxy
            val features: ClientFeatures = ClientFeatureProvider.current()
            val tag: String? = api.contextTag
            val parcel: Parcel = proxy.obtainParcel()
            // Reading the field initializes the helper class
            val version: Int = ParcelUtil.version
            parcel.writeStrongBinder(callback)
            ParcelUtil.writeParcelable(parcel, payload)
            parcel.writeString(tag)
            ParcelUtil.writeParcelable(parcel, features)
            proxy.transactOneway(4, parcel)
        }
    }
}

internal fun MultiTypeHolder2.init(registrar: FabGroupHolder, record: TriggerUriRecord) {
    kind = 13
    primary = record
    secondary = registrar
}

internal fun MultiTypeHolder2.init(registry: ViewInsetsRegistry) {
    kind = 14
    secondary = registry
}

/**
 * Reuses the holder's record or takes one from the pool, then ORs in bit 8 so flags set earlier
 * survive; consumeFlags(holder, 8) returns this info later.
 */
fun MultiTypeHolder2.setInfo(holder: androidx.recyclerview.widget.g, info: ItemInfo) {
    val records = primary as RuntimeHolder
    var record = records.get(holder) as InfoRecord?
    if (record == null) {
        record = InfoRecord.obtain()
        records.put(holder, record)
    }
    record.postInfo = info
    record.flags = record.flags or 8
}

/**
 * Kind 7 gets two synchronized WeakHashMaps, whose entries drop out once their keys become
 * unreachable; failAll reads these as object-to-Boolean maps. Any other kind gets the record store
 * and holder list used by setInfo, consumeFlags and removeInfo.
 */
internal fun MultiTypeHolder2.init(kind: Int) {
    this.kind = kind
    if (kind == 7) {
        primary = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
        secondary = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
    } else {
        primary = RuntimeHolder(0)
        secondary = ProviderSupport()
    }
}

/**
 * Only kind changes; primary and secondary keep whatever they held.
 */
internal fun MultiTypeHolder2.init(kind: Int, flag: Boolean) {
    this.kind = kind
}

/**
 * Kind 6 pairs the processor with the executor that enqueueWork posts to.
 */
internal fun MultiTypeHolder2.init(processor: WorkProcessor, workTaskExecutor: WorkTaskExecutor) {
    kind = 6
    primary = processor
    secondary = workTaskExecutor
}

/**
 * Every slot becomes -1 but the array keeps its length; the reference list is dropped entirely.
 */
fun MultiTypeHolder2.clear3() {
    val positions = primary as IntArray?
    if (positions != null) {
        Arrays.fill(positions, -1)
    }
    secondary = null
}

/**
 * Growth example: with no array and index 3 the new length is max(3, 10) + 1 = 11, all -1; with
 * length 11 and index 30 the length doubles 11, 22, 44, the old 11 slots are copied and slots 11
 * to 43 are set to -1.
 */
fun MultiTypeHolder2.ensureCapacity(index: Int) {
    val positions = primary as IntArray?
    if (positions == null) {
        val initial = IntArray(Math.max(index, 10) + 1)
        Arrays.fill(initial, -1)
        primary = initial
        return
    } else if (index >= positions.size) {
        var length: Int = positions.size
        while (length <= index) {
            length *= 2
        }
        val grown = IntArray(length)
        System.arraycopy(positions, 0, grown, 0, positions.size)
        this.primary = grown
        val current = primary as IntArray
        Arrays.fill(current, positions.size, current.size, -1)
    } else {
        return
    }
}

/**
 * Does nothing without an array or when start lies past its end.
 */
fun MultiTypeHolder2.insertPositions(start: Int, count: Int) {
    val positions = primary as IntArray?
    if (positions != null && start < positions.size) {
        ensureCapacity(start + count)
        val current = primary as IntArray
        // Shifts the tail right by count inside the same array, so the last count slots fall off:
        // with length 11, start 2 and count 3, slots 2 to 7 move to 5 to 10 and the old 8 to 10
        // are lost.
        System.arraycopy(current, start, current, start + count, current.size - start - count)
        // The opened gap is marked empty.
        Arrays.fill(primary as IntArray, start, start + count, -1)
        val refs = secondary as ArrayList<PositionRef>?
        if (refs != null) {
            // References at or after start move up by count: with start 2 and count 3, 5 becomes 8
            // and 1 stays put.
            for (index in refs.size - 1 downTo 0) {
                val ref = (secondary as ArrayList<PositionRef>).get(index)
                val position = ref.position
                if (position >= start) {
                    ref.position = position + count
                }
            }
        }
    }
}

/**
 * Same guards and growth as insertPositions, then slots start + count onward shift left over the
 * removed range.
 */
fun MultiTypeHolder2.removePositions(start: Int, count: Int) {
    val positions = primary as IntArray?
    if (positions != null && start < positions.size) {
        ensureCapacity(start + count)
        val current = primary as IntArray
        System.arraycopy(current, start + count, current, start, current.size - start - count)
        val resized = primary as IntArray
        // The freed tail is marked empty: with length 11 and count 3, slots 8 to 10 become -1.
        Arrays.fill(resized, resized.size - count, resized.size, -1)
        val refs = secondary as ArrayList<PositionRef>?
        if (refs != null) {
            // Runs backwards so removeAt does not skip the next entry. With start 2 and count 3, a
            // reference at 3 is removed and one at 7 becomes 4.
            for (index in refs.size - 1 downTo 0) {
                val ref = (secondary as ArrayList<PositionRef>).get(index)
                val position = ref.position
                if (position >= start) {
                    if (position < start + count) {
                        (secondary as ArrayList<PositionRef>).removeAt(index)
                    } else {
                        ref.position = position - count
                    }
                }
            }
        }
    }
}

/**
 * Expects primary to be a StoreOwner and secondary a StoreKey; the lookup passes false and returns
 * the value held by the found entry.
 */
fun MultiTypeHolder2.getResult(task: ModelTask): Any? {
    val owner = primary as StoreOwner
    val key = secondary as StoreKey
    return owner.store.lookup(key, false).entry.value()
}

/**
 * Returns null when the holder has no record or the requested bit is not set.
 */
fun MultiTypeHolder2.consumeFlags(holder: androidx.recyclerview.widget.g, flag: Int): ItemInfo? {
    val records = primary as RuntimeHolder
    val index: Int = records.indexOf(holder)
    if (index >= 0) {
        val record = records.valueAt(index) as InfoRecord?
        if (record != null) {
            val flags = record.flags
            if ((flags and flag) != 0) {
                // The bit is cleared before the flag is checked, so an unsupported flag such as 1
                // is cleared and then throws IllegalArgumentException.
                val remaining = flags and flag.inv()
                record.flags = remaining
                val info: ItemInfo?
                if (flag != 4) {
                    info = if (flag != 8) {
                        throw IllegalArgumentException("Must provide flag PRE or POST")
                    } else {
                        record.postInfo
                    }
                } else {
                    info = record.preInfo
                }
                // The record stays only while bit 4 or 8 remains. Flags 12 consuming 4 leave 8 and
                // keep it; consuming 8 then leaves 0, so the record is removed, wiped and returned
                // to the pool. Flags 9 consuming 8 leave 1, which also frees it.
                if ((remaining and 12) == 0) {
                    records.removeAt(index)
                    record.flags = 0
                    record.preInfo = null
                    record.postInfo = null
                    InfoRecord.pool.release(record)
                }
                return info
            } else {
                return null
            }
        } else {
            return null
        }
    } else {
        return null
    }
}

/**
 * Clears only bit 1, leaving bits 4 and 8 as they were; a holder with no record is ignored.
 */
fun MultiTypeHolder2.clearPreFlag(holder: androidx.recyclerview.widget.g) {
    val record = (primary as RuntimeHolder).get(holder) as InfoRecord?
    if (record == null) {
        return
    }
    record.flags = record.flags and 1.inv()
}

/**
 * Searches the holder list from the end for this exact instance and marks only the first match
 * with the DELETED sentinel, setting garbage so the list can be compacted later instead of
 * shifting now.
 */
fun MultiTypeHolder2.removeInfo(holder: androidx.recyclerview.widget.g) {
    val changed: ProviderSupport = secondary as ProviderSupport
    var index = changed.size() - 1
    while (index >= 0) {
        if (holder !== changed.valueAt(index)) {
            index--
            continue
        }
        val values: Array<Any?> = changed.values
        val current: Any? = values[index]
        val deleted: Any? = Sentinels.DELETED
        if (current !== deleted) {
            values[index] = deleted
            changed.garbage = true
        }
        break
    }
    // The record is cleared before going back to the pool so a reused record starts empty.
    val record = (primary as RuntimeHolder).remove(holder) as InfoRecord?
    if (record != null) {
        record.flags = 0
        record.preInfo = null
        record.postInfo = null
        InfoRecord.pool.release(record)
    }
}

/**
 * Kind 2 cancels the future in secondary without interrupting it when the failure is a
 * CancelledFailure, and otherwise completes the Completer in primary with null. Every other kind
 * handles a failed trigger registration.
 */
fun MultiTypeHolder2.onFailure(e: Throwable) {
    when (kind) {
        2 -> {
            if (e is CancelledFailure) {
                ResultChecks.discard(null, (secondary as CancellableFuture).cancel(false))
            } else {
                ResultChecks.discard(null, (primary as Completer).set(null))
            }
        }

        else -> {
            val record = primary as TriggerUriRecord
            val registrar = secondary as FabGroupHolder
            registrar.ensureWorker()
            registrar.registering = false
            val host: ServiceContext = registrar.host as ServiceContext
            val outcome: Int
            // Outcome 2 is the default, used when classification is switched off or the message is
            // null. Outcome 1 covers IllegalStateException, messages containing "garbage
            // collected" and exceptions named ServiceUnavailableException, and also records a
            // block when the message contains "Background". Outcome 3 covers a SecurityException
            // whose message does not end with READ_DEVICE_CONFIG.
            if (host.config.isEnabled(null, Flags.TRIGGER_ERROR_CLASSIFICATION)) {
                val message: String? = e.message
                registrar.backgroundBlocked = false
                if (message != null) {
                    if (e is IllegalStateException || message.contains("garbage collected") || e.javaClass.simpleName == "ServiceUnavailableException") {
                        if (message.contains("Background")) {
                            registrar.backgroundBlocked = true
                        }
                        outcome = 1
                    } else if (e is SecurityException && !message.endsWith(
                            "READ_DEVICE_CONFIG"
                        )
                    ) {
                        outcome = 3
                    } else {
                        outcome = 2
                    }
                } else {
                    outcome = 2
                }
            } else {
                outcome = 2
            }
            // The when matches outcome - 1, so outcome 3 drops the URI, outcome 2 retries with
            // backoff, and outcome 1 requeues without scheduling.
            when (outcome - 1) {
                // Dropping still saves the record's source timestamp, resets the delay to 1 and
                // moves on to the next trigger.
                2 -> {
                    registrar.logs().errors.log(
                        "registerTriggerAsync failed. Dropping URI. App ID, Throwable",
                        LogArgs.wrap(host.identity().appId()), e
                    )
                    persistUriSources()
                    registrar.retrySeconds = 1
                    registrar.processNextTrigger()
                }

                1 -> {
                    registrar.pendingTriggers().add(record)
                    // The delay doubles after each scheduled retry. With a maximum of 8 the
                    // retries wait 1, 2, 4 and 8 seconds; at 16 the delay resets to 1 and nothing
                    // is scheduled, while the record stays queued.
                    if (registrar.retrySeconds > (Flags.MAX_TRIGGER_RETRY_SECONDS.get(null) as Int)) {
                        registrar.retrySeconds = 1
                        registrar.logs().warnings.log(
                            "registerTriggerAsync failed. May try later. App ID, throwable",
                            LogArgs.wrap(host.identity().appId()),
                            LogArgs.wrap(e.toString())
                        )
                    } else {
                        registrar.logs().warnings.logDetailed(
                            "registerTriggerAsync failed. App ID, delay in seconds, throwable",
                            LogArgs.wrap(host.identity().appId()),
                            LogArgs.wrap(registrar.retrySeconds.toString()),
                            LogArgs.wrap(e.toString())
                        )
                        val delaySeconds = registrar.retrySeconds
                        // The retry task is created once and reused for later retries.
                        if (registrar.retryTask == null) {
                            registrar.retryTask = DelayedTask(registrar, host, 1)
                        }
                        registrar.retryTask!!.schedule(delaySeconds * 1000L)
                        registrar.retrySeconds = registrar.retrySeconds shl 1
                    }
                }

                else -> {
                    registrar.logs().warnings.log(
                        "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable",
                        LogArgs.wrap(host.identity().appId()), LogArgs.wrap(e.toString())
                    )
                    // This path requeues the record and resets the delay but schedules nothing.
                    registrar.retrySeconds = 1
                    registrar.pendingTriggers().add(record)
                }
            }
        }
    }
}

/**
 * The result is only cast; the Completer is always set to null.
 */
fun MultiTypeHolder2.onSuccess(result: Any?) {
    val unit = result as Void?
    ResultChecks.discard(null, (primary as Completer).set(null))
}

/**
 * Needs the kind 6 init; the stop task is built with false and the given reason and runs on the
 * executor.
 */
fun MultiTypeHolder2.enqueueWork(workSpecId: IdWrapper, reason: Int) {
    (secondary as WorkTaskExecutor).execute(WorkStopTask(primary as WorkProcessor, workSpecId, false, reason))
}

/**
 * Each map is copied while holding its own lock, so the loops run outside the lock and later
 * changes to the maps do not affect them. Each value is a Boolean: forceAll fails every entry, and
 * otherwise only entries whose value is true fail.
 */
fun MultiTypeHolder2.failAll(forceAll: Boolean, status: Status) {
    val pendingResults = primary as MutableMap<*, *>
    val resultsCopy: HashMap<Any?, Any?> = synchronized(pendingResults) {
        HashMap<Any?, Any?>(pendingResults)
    }
    val taskSources = secondary as MutableMap<*, *>
    val sourcesCopy: HashMap<Any?, Any?> = synchronized(taskSources) {
        HashMap<Any?, Any?>(taskSources)
    }
    for (entry in resultsCopy.entries) {
        if (forceAll || entry.value as Boolean) {
            (entry.key as BasePendingResult<*>).forceFailureUnlessReady(status)
        }
    }
    for (entry in sourcesCopy.entries) {
        if (forceAll || entry.value as Boolean) {
            (entry.key as TaskSource).setError(ApiStatusException(status))
        }
    }
}

/**
 * The first call creates the value cache and registers an observer. A later invalidation empties
 * every cache and installs a new version token. Values already cached are returned directly; keys
 * under a known prefix are answered only from one bulk prefix load. Other keys are queried outside
 * the lock.
 */
fun MultiTypeHolder2.getGservicesValue(): Any? {
    val holder = primary as ContextHolder
    val key = secondary as String
    val contentResolver: ContentResolver? = (holder.context as Context).contentResolver
    val cache = GservicesStore.instance
    // The resolver is fetched before the check, so a context without one fails here before any
    // cache state changes.
    if (contentResolver == null) {
        throw IllegalStateException("ContentResolver needed with GservicesDelegateSupplier.init()")
    }
    // The synchronized block either returns from the whole function with a cached result or yields
    // the version token taken under the lock.
    val version: Any? = synchronized(cache) {
        val invalidated = cache.invalidated as AtomicBoolean
        if ((cache.values as HashMap<*, *>?) == null) {
            invalidated.set(false)
            cache.values = HashMap<String, String?>(16, 1.0f)
            cache.version = Any()
            contentResolver.registerContentObserver(
                GservicesContract.CONTENT_URI, true,
                CacheInvalidationObserver(
                    cache,
                    0
                )
            )
        } else if (invalidated.getAndSet(false)) {
            (cache.values as HashMap<*, *>).clear()
            (cache.booleanCache as HashMap<*, *>).clear()
            (cache.intCache as HashMap<*, *>).clear()
            (cache.longCache as HashMap<*, *>).clear()
            (cache.floatCache as HashMap<*, *>).clear()
            cache.version = Any()
            cache.prefixesLoaded = false
        }
        val currentVersion = cache.version
        if ((cache.values as HashMap<*, *>).containsKey(key)) {
            return (cache.values as HashMap<*, *>).get(key) as String?
        }
        for (prefix in cache.prefixes as Array<String>) {
            if (key.startsWith(prefix)) {
                if (!cache.prefixesLoaded) {
                    val prefixes = cache.prefixes as Array<String>
                    try {
                        val loaded = GservicesReader.queryPrefixes(contentResolver, prefixes, MultiFunction(26)) as HashMap<String, String?>
                        if (!loaded.isEmpty()) {
                            val loadedKeys = loaded.keys
                            // Keys that already have an entry in one of the typed caches are not
                            // copied into the string cache.
                            loadedKeys.removeAll((cache.booleanCache as HashMap<String, *>).keys)
                            loadedKeys.removeAll((cache.intCache as HashMap<String, *>).keys)
                            loadedKeys.removeAll((cache.longCache as HashMap<String, *>).keys)
                            loadedKeys.removeAll((cache.floatCache as HashMap<String, *>).keys)
                        }
                        if (!loaded.isEmpty()) {
                            if ((cache.values as HashMap<*, *>).isEmpty()) {
                                // When the string cache is empty the loaded map is adopted as it
                                // is rather than copied.
                                cache.values = loaded
                            } else {
                                (cache.values as HashMap<String, String?>).putAll(loaded)
                            }
                        }
                        // A GservicesException skips this line, so prefixesLoaded stays false and
                        // the next lookup under a prefix tries the bulk load again.
                        cache.prefixesLoaded = true
                    } catch (unused: GservicesException) {
                    }
                    if ((cache.values as HashMap<*, *>).containsKey(key)) {
                        return (cache.values as HashMap<*, *>).get(key) as String?
                    }
                }
                // A key under a prefix never reaches the single-key query; if the bulk load did
                // not supply it, the answer is null.
                return null
            }
        }
        currentVersion
    }
    var value: String?
    try {
        // The query runs outside the lock, and its failure gives null without caching anything.
        value = GservicesReader.query(contentResolver, key)
    } catch (unused: GservicesException) {
        return null
    }
    if (value != null && value.equals(null)) {
        value = null
    }
    synchronized(cache) {
        // The value is cached only when no invalidation replaced the token during the query, so a
        // value read before an invalidation cannot be stored after it.
        if (version === cache.version) {
            (cache.values as HashMap<String, String?>).put(key, value)
        }
    }
    return value
}

/**
 * Merges this record's source timestamp into the stored source-to-timestamp map, replacing any
 * earlier entry for the same source, and writes the map back as two parallel arrays.
 */
fun MultiTypeHolder2.persistUriSources() {
    val registrar = secondary as FabGroupHolder
    val sparseArray = registrar.prefs().loadUriTimestamps() as SparseArray<Long>
    val record = primary as TriggerUriRecord
    sparseArray.put(record.source, record.timestamp)
    val prefs = registrar.prefs()
    val sources = IntArray(sparseArray.size())
    val timestamps = LongArray(sparseArray.size())
    // SparseArray keeps its keys in ascending order, so with {2: 100} stored and source 5 at 300
    // the arrays become sources [2, 5] and timestamps [100, 300].
    for (index in 0 until sparseArray.size()) {
        sources[index] = sparseArray.keyAt(index)
        timestamps[index] = sparseArray.valueAt(index) as Long
    }
    val bundle = Bundle()
    bundle.putIntArray("uriSources", sources)
    bundle.putLongArray("uriTimestamps", timestamps)
    prefs.uriSourcesPref.set(bundle)
}
