/*
 * Bundles many unrelated callbacks and delegates into one class. Each instance holds one payload
 * object and an integer kind fixed at construction, and every method casts the payload to the type
 * it needs before delegating or acting on it. The constructors pick the kind and build the
 * payload, such as a consent EnumMap for kind 14 or a list of constraint checkers for kind 7, and
 * the matching methods read that same payload later. then, toString, notifyListener, onSuccess and
 * perform also branch on kind. Calling a method whose cast does not match the stored payload fails
 * with ClassCastException.
 */
package unnamed

import android.app.Service
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.location.LocationResult
import com.google.android.material.behavior.SwipeDismissBehavior
import java.io.IOException
import java.nio.file.attribute.FileAttribute
import java.util.Arrays
import java.util.Collections
import java.util.EnumMap
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.Objects
import java.util.concurrent.ExecutorService

/**
 * Which of these interfaces can be used depends on the payload that the chosen constructor stored.
 */
class TaggedDelegate2 : SqlQuery, ListenerNotifier, StepCallback, ViewCommand, CameraControl, SuccessListener,
    CompleteListener, AnalyticsEventListener, RemoteCall, TaskContinuation, FailureListener, PayloadHolder,
    PermissionsSupplier {

    /**
     * Shared state for every method: set by the constructors or directly through the field, and
     * cast on each use.
     */
    @JvmField
    var payload: Any? = null

    /**
     * Sets only the kind; payload stays null until assigned through the field.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Stores any payload with an explicit kind; fromStatusCode uses it with kind 17 and a
     * ConsentStatus.
     */
    constructor(payload: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * Kind 12 keeps only the holder. The callback is checked for null but not stored, and
     * onSuccess later completes the holder's task source.
     */
    constructor(callback: TaggedCallback, holder: CallbackHolder) {
        this.kind = 12
        this.payload = holder
        Objects.requireNonNull(callback)
    }

    /**
     * Kind 14 starts with an empty consent map, so toString encodes every type as UNSET until
     * setSource or setSourceByPriority fills it.
     */
    constructor() {
        this.kind = 14
        this.payload = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
    }

    constructor(map: EnumMap<ConsentType, ConsentSource>) {
        this.kind = 14
        // Copies into a new EnumMap so later puts on this instance do not change the caller's map.
        val copy = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        this.payload = copy
        copy.putAll(map)
    }

    /**
     * Kind 7 builds the checkers that areConstraintsMet and trackConstraints walk in list order.
     */
    constructor(trackers: ConstraintTrackers) {
        this.kind = 7
        val chargingController = TrackerController(trackers.batteryChargingTracker)
        val batteryController = TrackerController(trackers.batteryNotLowTracker, 0.toByte())
        val storageController = TrackerController(trackers.storageNotLowTracker, '\u0000')
        val networkTracker = trackers.networkStateTracker
        val networkController2 = TrackerController(networkTracker, 2)
        val networkController3 = TrackerController(networkTracker, 3)
        val conditionController = NetworkConditionController(networkTracker)
        val typeController = NetworkTypeController(networkTracker)
        val requestController: NetworkRequestController?
        if (Build.VERSION.SDK_INT >= 28) {
            val context = trackers.context
            val tag = WorkTags.tagId
            val systemService = context.getSystemService("connectivity")
            val manager = systemService as ConnectivityManager
            requestController = NetworkRequestController(manager)
        } else {
            requestController = null
        }
        // listOfNotNull drops the null request controller, so the list holds seven checkers before
        // API 28 and eight from API 28 on.
        val list = listOfNotNull<ConstraintChecker>(
            chargingController, batteryController, storageController, networkController2,
            networkController3, conditionController, typeController, requestController
        )
        this.payload = list
    }

    @JvmField
    val kind: Int

    /**
     * Reads key/value rows from the loader's content provider, with column 0 as key and column 1
     * as value. A missing client, a null cursor, a RemoteException or a read that stops early each
     * return an empty map instead of throwing.
     */
    fun loadValues(): Any {
        val h = (payload as ConfigurationContentLoader)
        val resolver = h.resolver
        val uri = h.uri
        // An unstable client reports a dead provider process as an error in this process rather
        // than ending it.
        val provider = resolver.acquireUnstableContentProviderClient(uri)
        if (provider == null) {
            Log.w("ConfigurationContentLdr", "Unable to acquire ContentProviderClient, using default values")
            return Collections.emptyMap<Any, Any>()
        }
        try {
            provider.query(uri, ConfigurationContentLoader.PROJECTION, null, null, null).use { cursor ->
                return if (cursor == null) {
                    Log.w("ConfigurationContentLdr", "ContentProvider query returned null cursor, using default values")
                    Collections.emptyMap<Any, Any>()
                } else {
                    val size = cursor.count
                    // An empty cursor yields an empty map without allocating one.
                    if (size == 0) Collections.emptyMap<Any, Any>()
                    else {
                        // Up to 256 rows use CompactMap. Larger results use a HashMap with load
                        // factor 1.0 sized to the row count, so it does not rehash while filling;
                        // 300 rows get capacity 512.
                        val map: MutableMap<String?, String?> =
                            if (size <= 256) CompactMap(size) else HashMap(size, 1.0f)
                        while (cursor.moveToNext()) {
                            // A duplicate key keeps the value from its last row.
                            map[cursor.getString(0)] = cursor.getString(1)
                        }
                        // If moveToNext stopped before the end, the data is partial and is
                        // discarded rather than returned.
                        if (cursor.isAfterLast) map else {
                            Log.w("ConfigurationContentLdr", "Cursor read incomplete (ContentProvider dead?), using default values")
                            Collections.emptyMap<Any, Any>()
                        }
                    }
                }
            }
        } catch (e: RemoteException) {
            Log.w("ConfigurationContentLdr", "ContentProvider query failed, using default values", e)
            return Collections.emptyMap<Any, Any>()
        } finally {
            // Release runs on every path after the client was acquired, including the returns
            // inside use.
            provider.release()
        }
    }

    /**
     * This and the other camera methods forward unchanged to the payload as a CameraControl.
     */
    override fun addSessionConfig(d: SessionConfigBuilder) {
        (this.payload as CameraControl).addSessionConfig(d)
    }

    /**
     * For kinds other than 15, it maps a failed app set ID task: some status codes switch to the
     * fallback client, two others become readable errors, and success, cancellation or other
     * failures pass through. For kind 15, it starts or reuses model loading for each needed
     * language and returns a task over all of them.
     */
    override fun then(xa: GmsTask): Any? {
        if (this.kind != 15) {
            val client = payload as AppSetIdClient
            var task: GmsTask = xa
            if (!task.isSuccessful() && !(task as TaskImpl).canceled) {
                val e = task.getException()
                if (e is ApiCallException) {
                    val status = e.status
                    // For these codes the returned task becomes the task of the TaskSource handed
                    // to the fallback runnable on the fallback's executor.
                    if (status.statusCode == 43001 || status.statusCode == 43002 || status.statusCode == 43003 || status.statusCode == 17) {
                        val fallback = client.fallbackClient as AppSetIdFallbackClient
                        val source = TaskSource()
                        (fallback.executor as ExecutorService).execute(TaggedRunnable(27, fallback, source, false))
                        task = source.task
                    } else if (status.statusCode == 43000) {
                        task = TaskUtils.forException(Exception("Failed to get app set ID due to an internal error. Please try again later."))
                    } else if (status.statusCode == 15) {
                        task = TaskUtils.forException(Exception("The operation to get app set ID timed out. Please try again later."))
                    }
                }
            }
            return task
        }
        else {
            val request = payload as ModelLoadRequest
            // Must run on the work handler's thread; the same check is repeated before each
            // loader's state is read.
            ThreadChecks.checkHandlerThread((TaskExecutorHolder.getInstance().handler as WorkHandler))

            var localesTasks = arrayOfNulls<Any>(4)
            val options = request.options
            val languages = options.sourceLanguage
            val region = options.targetLanguage
            val validLanguages = LanguageSetDefaults.marker
            val languageSet: LanguageSet

            // When source and target are the same language the set is empty, so no model load is
            // started.
            if (languages == region) {
                val sizeMarker = LanguageSet.sizeMarker
                languageSet = EmptyLanguageSet.EMPTY
            } else {
                var languagesArray = arrayOfNulls<Any>(4)

                var length = 0
                // English is never collected. Example: source de with target en gives a set
                // holding only de; source de with target fr gives de and fr.
                if (languages != "en") {
                    languagesArray[0] = languages
                    length = 1
                }
                if (region != "en") {
                    val newLength = length + 1
                    if (4 < newLength) {
                        languagesArray = Arrays.copyOf(languagesArray, CapacityMath.expandedCapacity(4, newLength))
                    }
                    languagesArray[length] = region
                    length = newLength
                }
                // One language gives a singleton set, two use LanguageSet.construct, and none
                // gives the empty set.
                if (length != 0) {
                    languageSet =
                        if (length != 1) {
                            LanguageSet.construct(length, languagesArray).also { it.size }
                        }
                        else {
                            SingletonLanguageSet(Objects.requireNonNull(languagesArray[0])!!)
                        }
                } else {
                    languageSet = EmptyLanguageSet.EMPTY
                }
            }

            val it = languageSet.unmodifiableIterator()
            var index = 0
            while (it.hasNext()) {
                val language = it.next() as String
                val token = TranslateModel(language)
                val downloadCondition = (request.managerProvider.get() as ModelLoaderFactory).create(token, true)
                val executor = DirectExecutor.INSTANCE

                ThreadChecks.checkHandlerThread((TaskExecutorHolder.getInstance().handler as WorkHandler))
                // The first request on a loader schedules an update check after delaySeconds
                // converted to milliseconds (5 becomes 5000) and stores the chain. Later calls
                // reuse that same loadTask.
                if (downloadCondition.loadTask == null) {
                    ModelLoader.LOG.debug("Initial loading, check for model updates.")
                    val callback = TaggedCallback(16)
                    val taskCompletionSource = TaskSource(callback)
                    val delay = downloadCondition.settings.delaySeconds * 1e3

                    val handler = (TaskExecutorHolder.getInstance().handler as WorkHandler)
                    val runnable = TaggedTaskRunnable(1, taskCompletionSource)
                    handler.postDelayed(runnable, delay.toLong())

                    downloadCondition.loadTask = taskCompletionSource.task
                        .continueWith(executor, ModelUpdateCheck(downloadCondition))
                        .continueWithTask(executor, ModelLoadStep(downloadCondition))
                }
                // Each language's task is chained after the shared load task; the array grows when
                // more tasks arrive than it can hold.
                val localModelLoad = downloadCondition.loadTask.continueWithTask(executor, TaggedCallback(downloadCondition, 22))
                val newLength = index + 1
                if (localesTasks.size < newLength) {
                    localesTasks = Arrays.copyOf(localesTasks, CapacityMath.expandedCapacity(localesTasks.size, newLength))
                }
                localesTasks[index] = localModelLoad
                index = newLength

            }

            // Only the first index entries form the list, so unused trailing slots are left out.
            val r = ListFactory.fromArray(index, localesTasks)
            val taskFake = TaskUtils.whenAll(r)
            return taskFake
        }
    }


    /**
     * For kind 14, writes "1" followed by one code per ConsentType in declaration order, using
     * UNSET's code for types missing from the map. Other kinds use the default Object string.
     */
    override fun toString(): String {
        if (this.kind == 14) {
            val sb = StringBuilder("1")
            val entries = ConsentType.values()
            var i = 0
            val length = entries.size
            while (i < length) {
                var b = (payload as EnumMap<ConsentType, ConsentSource>)[entries[i]]
                if (b == null) {
                    b = ConsentSource.UNSET
                }
                sb.append(b.code)
                ++i
            }
            return sb.toString()
        } else {
            return super.toString()
        }
    }

    override fun getConfig(): ConfigBundle {
        return (payload as CameraControl).getConfig()
    }

    override fun setFlashMode(i: Int) {
        (payload as CameraControl).setFlashMode(i)
    }

    override fun submitRequests(o: RequestBatch) {
        (payload as CameraControl).submitRequests(o)
    }

    override fun clearConfig() {
        (payload as CameraControl).clearConfig()
    }

    override fun addConfig(a: ConfigBundle) {
        (payload as CameraControl).addConfig(a)
    }

    override fun getSensorRect(): Rect {
        return (payload as CameraControl).getSensorRect()
    }

    /**
     * Returns the SQL text of the payload query; bindTo supplies its arguments.
     */
    override fun getSql(): String {
        return (payload as BoundSqlQuery).sql
    }

    /**
     * Binds each argument by its type code: 1 long, 2 double, 3 string, 4 blob, 5 null. Any other
     * code leaves that position unbound. The binding arrays share the statement's parameter index.
     */
    override fun bindTo(statement: SqlProgram) {
        val h = payload as BoundSqlQuery
        val length = h.bindingTypes.size
        for (i in 1 until length) {
            val bindingType = h.bindingTypes[i]
            when (bindingType) {
                1 -> statement.bindLong(i, h.longBindings[i])
                2 -> statement.bindDouble(h.doubleBindings[i], i)
                // String and blob slots with these codes must be non-null, or !! throws
                // NullPointerException.
                3 -> statement.bindString(i, h.stringBindings[i]!!)
                4 -> statement.bindBlob(i, h.blobBindings[i]!!)
                5 -> statement.bindNull(i)
            }
        }

    }

    /**
     * Collects the checkers that report the work spec as constrained; the constraints count as met
     * only when none do.
     */
    fun areConstraintsMet(workSpec: WorkSpecRecord): Boolean {
        val stateControllers = ArrayList<ConstraintChecker>()
        for (element in this.payload as List<ConstraintChecker>) {
            if (element.isConstrained(workSpec)) {
                stateControllers.add(element)
            }
        }
        if (!stateControllers.isEmpty()) {
            val logger = WorkLogger.get()
            val tag = WorkTags.tagId
            stateControllers.joinToString(transform = ControllerNameFormatter.INSTANCE)
        }
        return stateControllers.isEmpty()
    }

    /**
     * Kind 18 delivers the stored LocationResult to the listener. Other kinds mark the
     * registration as not registered and remove its listener key from the client.
     */
    override fun notifyListener(o: Any?) {
        if (this.kind != 18) {
            val registration = (payload as LocationCallbackTransport).registration
            // The flag is cleared and the key read under the registration's lock; the unregister
            // call runs after the lock is released.
            val listenerKey = synchronized(registration) {
                registration.registered = false
                (registration.keyHolder as ListenerKeyHolder).key as ListenerKey?
            }
            // With a null key no unregister call is made.
            if (listenerKey != null) {
                (registration.client as LocationApiClient).unregisterListener(listenerKey, 2441)
            }
        } else {
            (o as LocationResultListener).onLocationResult(this.payload as LocationResult)
        }
    }

    /**
     * Maps a priority to a source (-30 TCF, -20 and 0 API, -10 MANIFEST, 30 INITIALIZATION,
     * anything else UNSET), then stores it for the type, replacing any earlier entry.
     */
    fun setSourceByPriority(dn: ConsentType, i: Int) {
        val source = when (i) {
            -30 -> ConsentSource.TCF
            -20 -> ConsentSource.API
            -10 -> ConsentSource.MANIFEST
            0 -> ConsentSource.API
            30 -> ConsentSource.INITIALIZATION
            else -> ConsentSource.UNSET
        }
        (payload as EnumMap<ConsentType, ConsentSource>).put(dn, source)
    }

    fun setSource(dn: ConsentType, oq: ConsentSource) {
        (payload as EnumMap<ConsentType, ConsentSource>).put(dn, oq)
    }

    /**
     * Only checkers that have a constraint for the spec are tracked. Their flows are combined, and
     * repeated equal values are dropped by distinctUntilChanged.
     */
    fun trackConstraints(spec: WorkSpecRecord): ConstraintsFlow {
        val stateControllers = ArrayList<ConstraintChecker>()
        for (element in this.payload as List<ConstraintChecker>) {
            if (element.hasConstraint(spec)) {
                stateControllers.add(element)
            }
        }
        val workConstraintsTrackers = ArrayList<ConstraintsFlow>(stateControllers.size)
        for (controller in stateControllers) {
            workConstraintsTrackers.add(controller.track(spec.constraints))
        }
        val reduce = workConstraintsTrackers.toList().toTypedArray()
        return FlowOps.distinctUntilChanged(CombinedConstraintsFlow(reduce, 4))
    }

    /**
     * Kind 2 ignores success. Every other kind completes the task of the CallbackHolder's source,
     * which the kind 12 constructor stores.
     */
    override fun onSuccess(o: Any?) {
        when (this.kind) {
            2 -> {}
            else -> ((payload as CallbackHolder).source as TaskSource).task.complete()
        }
    }

    /**
     * Logs whether the base translate model is downloaded, taken from the task's Boolean result,
     * and runs the log task on a background executor.
     */
    override fun onComplete(xa: GmsTask) {
        val q = payload as ModelStatusCallback
        val contains = xa.getResult() as Boolean
        val encoder = LogEventBuilder()
        val k = ModelEventBuilder()
        k.modelType = ModelType.BASE_TRANSLATE
        k.downloaded = contains
        encoder.modelEvent = ModelEvent(k)
        val a = LogEvent(encoder)
        val remoteModel = q.logger

        val k1 = EventName.REMOTE_MODEL_IS_DOWNLOADED
        val versionTask = remoteModel.versionTask
        // Uses the remote model's version when that task succeeded; otherwise it looks up a
        // version for the component name.
        val str = if (versionTask.isSuccessful()) versionTask.getResult() as String
        else VersionLookup.INSTANCE.versionOf(remoteModel.componentName)
        val n1 = LogEventTask(remoteModel, a, k1, str, 15, false)

        val executor = BackgroundExecutor.INSTANCE
        executor.execute(n1)

    }

    /**
     * Aborts and cancels this request, then each request ahead of it in the queue snapshot,
     * stopping when it reaches this one. It then removes this request from the active set under
     * the queue lock. Example: snapshot A, B, this, C cancels this, A and B and leaves C.
     */
    override fun onFailure(e: Throwable) {
        val g = payload as QueuedRequest
        g.abort()
        g.callback.cancel()
        val g2 = g.queue
        val iterator = (g2.snapshot() as ArrayList<QueuedRequest>).iterator()
        while (true) {
            if (!iterator.hasNext()) {
                break
            } else {
                val e2 = iterator.next()
                if (e2 === g) {
                    break
                }
                e2.abort()
                e2.callback.cancel()
            }
        }
        synchronized(g2.lock) {
            (g2.activeRequests as LinkedHashSet<Any?>).remove(g)
        }
    }

    /**
     * Writes the interface token and the request into a parcel and sends it as transaction 1 with
     * no reply parcel. It then completes the task with null.
     */
    override fun accept(o: Any?, o1: Any?) {
        val task = o1 as TaskSource
        val service = (o as ServiceClient).getService() as ServiceProxy
        val request = payload as ServiceRequest
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(service.descriptor)
        ParcelWriter.writeParcelable(parcel, request)
        try {
            service.remote.transact(1, parcel, null as Parcel?, 1)
        } catch (e: Throwable) {
            // rethrow throws the original throwable unchanged; the parcel is still recycled, and
            // the task gets no result.
            throw rethrow(e)
        } finally {
            parcel.recycle()
        }
        task.setResult(null)
    }

    /**
     * Step callbacks here and below forward to the payload as a StepHandler.
     */
    override fun onFinished() {
        (payload as StepHandler).onFinished()
    }

    override fun onStep(i: Int) {
        (payload as StepHandler).onStep(i)
    }

    /**
     * Kind 1 runs the swipe-dismiss path and returns its w result. Other kinds move the pager
     * forward one item and always return true.
     */
    override fun perform(view: View): Boolean {
        if (this.kind != 1) {
            (view as ViewPager2)
            val t = payload as PagerAccessibilityProvider
            val item = view.currentItem + 1
            val viewPager = t.pager as ViewPager2
            // The pager moves to the next item only when its r flag is set.
            if (viewPager.r) {
                viewPager.c(item, true)
            }
            return true
        } else {
            val t = payload as SwipeDismissBehavior<*>
            val w = t.w(view)
            if (w) {
                val viewMap = ViewCompatState.viewMap
                val layoutDirection = if (view.layoutDirection == 1) 1 else 0
                val e = t.e
                // Slides the view a full width aside and hides it. The sign depends on layout
                // direction and the behavior's e value: e 0 in a right-to-left layout gives -1, so
                // a 300 px view moves left by 300.
                val invert = if (e == 0 && layoutDirection != 0 || e == 1 && layoutDirection == 0) -1 else 1
                val offset = view.width * invert
                view.offsetLeftAndRight(offset)
                view.setAlpha(0.0f)
                t.b?.onDismiss(view)
            }
            return w
        }
    }

    companion object {

        /**
         * Builds a kind 17 instance from a consent string. Null or empty gives UNINITIALIZED, one
         * character is decoded by ConsentCodes.fromChar, and a longer string also keeps
         * UNINITIALIZED.
         */
        @JvmStatic
        fun fromStatusCode(s: String?): TaggedDelegate2 {
            var vn: ConsentStatus? = ConsentStatus.UNINITIALIZED
            if (!TextUtils.isEmpty(s)) {
                val i = s!!.length
                if (i <= 1) {
                    vn = ConsentCodes.fromChar(s[0])
                }
            }
            return TaggedDelegate2(vn, 17)
        }

        /**
         * Declared to return T so callers can write throw rethrow(e); it always throws, so nothing
         * is returned.
         */
        private fun <T> rethrow(thrown: Throwable): T {
            throw thrown
        }
    }

    /**
     * True only when the hub has no app ID and its logger allows level 3; a non-empty app ID
     * always gives false.
     */
    fun shouldLogDebug(): Boolean {
        val sk = payload as MeasurementHub
        if (TextUtils.isEmpty(sk.appId)) {
            val i = sk.logger
            MeasurementHub.checkInitialized(i)
            if (i.isLoggable(3)) {
                return true
            }
        }
        return false
    }

    /**
     * Gets the hub for the payload service and checks that the logger is initialised before
     * returning it.
     */
    fun getLogger(): MeasurementLogger {
        val logger = MeasurementHub.getInstance((payload as Service), null, null).logger
        MeasurementHub.checkInitialized(logger)
        return logger
    }

    /**
     * Always throws, with the stored IOException, which may be null, as the cause.
     */
    @Throws(IOException::class)
    override fun userPermissions(): FileAttribute<*> {
        throw IOException("Could not find user", payload as IOException?)
    }

    /**
     * Only an empty or null event name is accepted, and it is logged as _err from the auto origin
     * with the current time. Any named event throws.
     */
    override fun onEvent(s: String?, s1: String?, bundle: Bundle?) {
        val eventLogger = payload as EventLogger
        if (!TextUtils.isEmpty(s)) {
            throw IllegalStateException("Unexpected call on client side")
        }
        eventLogger.logEvent("auto", "_err", bundle, true, true, System.currentTimeMillis())
    }
}
