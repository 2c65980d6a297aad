/*
 * Gives TaggedDelegate its per-kind setup and behaviour as extension functions. Each init overload
 * sets kind and stores one role object in delegate, and most other functions cast delegate back to
 * the type that the matching init stored, so a call on a holder of another kind fails at that
 * cast. The service-binding functions share one ConcurrentHashMap keyed by the connection:
 * bindServiceInternal records it and unbindQuietly looks it up and removes it. The config-option
 * functions forward to ReadableOptionsDefaults, and getConfig decides between an empty option set
 * for kind 10 and the stored bundle for the rest.
 */
package unnamed

import androidx.viewbinding.ViewBinding
import android.content.ContentProviderClient
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.RemoteException
import android.provider.MediaStore
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashSet
import java.util.NoSuchElementException
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.TimeoutException
import kotlin.coroutines.Continuation
import ru.alneria.sdk.platform.LogMessage
import ru.alneria.sdk.platform.LogSink
import ru.seltetia.cydera.ui.screens.becomebusiness.BecomeBusinessActivity
import ru.seltetia.cydera.ui.view.FontableTextView
import tgf.map.base.view.DebugMapPaddingView

/*
 * Rule 3: the library roles R8 merged into TaggedDelegate, moved here verbatim (constructors, overrides
 * and the companion written as extensions/an object): androidx.core's font provider query (kind 23),
 * CameraX-style read-only config options (kind 10), Glide's video thumbnail query and array pool,
 * appcompat's ActionMenuView callbacks, Play services' ConnectionTracker (kind 1), a Dagger component
 * graph, Firebase sessions' event logging and Crashlytics' uncaught-exception handler, OkHttp's headers
 * toString (kind 28), and the polyline/transport constructors. Nothing in the app builds a
 * TaggedDelegate for these roles and their types are not in the tree. This file stays out of the build.
 */

// TaggedDelegate's companion object (ConnectionTracker instance and Glide thumbnail projection).
internal object TaggedDelegateCompanion {
    @JvmField
    @Volatile
    var cachedInstance: TaggedDelegate? = null

    @JvmField
    @Volatile
    var defaultInstance: TaggedDelegate? = null

    /**
     * Held for both the second read and the write of defaultInstance, so creation happens at most
     * once.
     */
    @JvmField
    val instanceLock = Any()

    /**
     * The one column that queryThumbnail asks the media store for.
     */
    @JvmField
    val DATA_PROJECTION = arrayOf("_data")

    /** Returns the shared instance that tracks bound service connections, creating it on first use. */
    @JvmStatic
    fun getDefaultInstance(): TaggedDelegate {
        // Double-checked locking: once an instance exists, the first read skips the lock. The
        // second read inside the lock stops two threads that both saw null from each creating an
        // instance.
        var local = defaultInstance
        if (local == null) {
            synchronized(instanceLock) {
                local = defaultInstance
                if (local == null) {
                    // Kind 1 is the kind for which init(kind) stores the ConcurrentHashMap that
                    // the binding functions read.
                    local = TaggedDelegate(1)
                    defaultInstance = local
                }
            }
        }
        NullChecks.checkNotNull(local)
        return local!!
    }
}


internal fun TaggedDelegate.init(polylineCollectionManager: PolylineCollectionManager) {
    kind = 27
    delegate = PolylineLayer(polylineCollectionManager)
}


/**
 * Chooses the delegate from the kind. Kind 1 gets the binding table, 8 an ArrayDeque that
 * recycleItem offers entries to, 10 a SyncState, 18 the main-looper handler from HandlerFactory,
 * and 17 and 24 nothing. Any other kind gets a HashSet that getUnmodifiableSet reads; for example,
 * kind 5 falls through to else and starts with an empty set.
 */
internal fun TaggedDelegate.init(kind: Int) {
    this.kind = kind
    delegate = when (kind) {
        1 -> ConcurrentHashMap<Any?, Any?>()
        8 -> {
            HexFormatting.HEX_DIGITS
            // A capacity of 0 is only a starting size; the deque grows as recycleItem offers
            // entries.
            ArrayDeque<Any?>(0)
        }
        10 -> SyncState(Any())
        17 -> null
        18 -> HandlerFactory.createAsync(Looper.getMainLooper())
        24 -> null
        else -> HashSet<Any?>()
    }
}


/**
 * The name/value list is copied into a new array sized to the list, and toString reads that array.
 */
internal fun TaggedDelegate.init(u: HeadersBuilder) {
    kind = 28
    val namesAndValues = u.namesAndValues
    delegate = namesAndValues.toArray(arrayOfNulls<String>(namesAndValues.size))
}


internal fun TaggedDelegate.init(transportFactoryProvider: LazyProvider) {
    kind = 21
    delegate = transportFactoryProvider
}


/**
 * Acquires an unstable client for the provider behind uri. The result is null when no provider
 * matches, and both query and close allow for that. The client is only released through close.
 */
internal fun TaggedDelegate.init(context: Context, uri: Uri) {
    kind = 23
    delegate = context.contentResolver.acquireUnstableContentProviderClient(uri)
}


/**
 * Runs the provider query with the fixed selection "query = ?", using strArr as the projection and
 * strArr2 as the selection arguments. It returns null both when no client was acquired and when
 * the provider throws RemoteException, so callers must handle a null cursor.
 */
fun TaggedDelegate.query(uri: Uri, strArr: Array<String?>?, strArr2: Array<String?>?): Cursor? {
    return if (delegate as ContentProviderClient? == null) {
        null
    } else {
        try {
            (delegate as ContentProviderClient?)!!.query(uri, strArr, "query = ?", strArr2, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }
}


/**
 * Kind 10 passes this object itself to ReadableOptionsDefaults as the options. Other kinds give
 * the visitor to the bundle that getConfig returns.
 */
fun TaggedDelegate.findOptions(q: OptionVisitor) {
    when (kind) {
        10 -> ReadableOptionsDefaults.findOptions(this, q)
        else -> getConfig().findOptions(q)
    }
}


fun TaggedDelegate.getOptionPriority(option: ConfigOption): OptionRank? {
    return ReadableOptionsDefaults.getOptionPriority(this, option)
}


/**
 * Uses the last path segment of uri as the video id. A null uri, or a delegate that is not a
 * ContentResolver, throws before any query runs.
 */
fun TaggedDelegate.queryThumbnail(uri: Uri?): Cursor? {
    return ((delegate as ContentResolver?) as ContentResolver?)!!.query(
        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
        DATA_PROJECTION,
        "kind = 1 AND video_id = ?",
        arrayOf<String?>(uri!!.lastPathSegment as String?),
        null,
    )
}


/**
 * Forwards only when the ActionMenuView's v is set; when it is null the call returns without doing
 * anything.
 */
fun TaggedDelegate.onModeChange(menuModel: MenuModel) {
    val callback = (delegate as ActionMenuView?)!!
        .v ?: return
    callback.onModeChange(menuModel)
}


/**
 * Records the context's class name as the caller for duplicate-binding warnings. No executor is
 * passed, so the plain bindService overload is always used.
 */
fun TaggedDelegate.bindService(context: Context, intent: Intent, serviceConnection: ServiceConnection, flags: Int): Boolean {
    return bindServiceInternal(context, context.javaClass.getName(), intent, serviceConnection, flags, null)
}


/**
 * Fails fast, naming TextureSurface, when no module is stored. Otherwise it builds the three
 * module providers first and then four BindingFactory bindings that each take all three; the
 * bindings differ only in their last argument. Only directFactory is left unwrapped by
 * CachedProviders.
 */
fun TaggedDelegate.createComponents(): ProviderGraph {
    val clazz = TextureSurface::class.java
    val module = delegate as TextureSurface?
    if (module == null) {
        throw IllegalStateException("${clazz.getCanonicalName()} must be set")
    } else {
        val graph = ProviderGraph(3)
        val moduleProvider = CachedProviders.wrap(ModuleProvider(module, 0))
        graph.moduleProvider = moduleProvider
        val sharedProvider = CachedProviders.wrap(ModuleProvider(module, 2))
        graph.sharedProvider = sharedProvider
        val directFactory = ModuleProvider(module, 1)
        graph.directFactory = directFactory
        // Uses the locals, while the next three bindings read the same objects back through the
        // graph's fields.
        val primaryBinding = CachedProviders.wrap(BindingFactory(graph.moduleProvider as ScopedProvider, sharedProvider as ScopedProvider, directFactory, 3))
        graph.primaryBinding = primaryBinding
        graph.secondaryBinding = CachedProviders.wrap(BindingFactory(graph.moduleProvider as ScopedProvider, graph.sharedProvider as ScopedProvider, graph.directFactory as ModuleProvider, 2))
        graph.baseBinding = CachedProviders.wrap(BindingFactory(graph.moduleProvider as ScopedProvider, graph.sharedProvider as ScopedProvider, graph.directFactory as ModuleProvider, 0))
        graph.extraBinding = CachedProviders.wrap(BindingFactory(graph.moduleProvider as ScopedProvider, graph.sharedProvider as ScopedProvider, graph.directFactory as ModuleProvider, 1))
        return graph
    }
}


/**
 * Returns a read-only view, not a copy, so later changes to the delegate set show through it. The
 * lock covers only the wrapping, not later iteration of the view.
 */
fun TaggedDelegate.getUnmodifiableSet(): Set<Any?> {
    synchronized(delegate as HashSet<*>) {
        return Collections.unmodifiableSet(delegate as HashSet<Any?>)
    }
}


/**
 * Throws ClassCastException when the config holds a non-null value for UNSUPPORTED_OPTION.
 * getConfig must return an ImmutableOptions here, or the cast itself throws.
 */
fun TaggedDelegate.checkConfig() {
    if ((getConfig() as ImmutableOptions).retrieveOptionOrDefault(OptionConfig.UNSUPPORTED_OPTION, null) != null) {
        throw ClassCastException()
    }
}


/**
 * Resolves the factory from the lazy provider on each call. It asks for the named transport with
 * JSON encoding and a DelegateTransformer of kind 20 over this object, then schedules the event at
 * default priority. The cast to DefaultTransportFactory throws if the provider yields another
 * factory type.
 */
fun TaggedDelegate.logSessionEvent(sessionEvent: SessionEvent) {
    val transportFactory: EventTransportFactory? = (delegate as LazyProvider?)!!.get() as EventTransportFactory?
    val encoding = PayloadEncoding("json")
    val transformer = DelegateTransformer(this, 20)
    val transport = (transportFactory as DefaultTransportFactory).getTransport("FIREBASE_APPQUALITY_SESSION", encoding, transformer)
    val event = EventEnvelope(sessionEvent, EventPriority.DEFAULT, null)
    val callback = ScheduleCallback(21)
    transport.schedule(event, callback)
}


/**
 * The controller's lock makes crashes on several threads run one at a time. The calling thread
 * waits on the crash task through TaskWaiter.await, and a timeout or any other exception is only
 * logged, so the method always returns normally after the wait.
 */
fun TaggedDelegate.handleUncaughtException(settings: SettingsSource, thread: Thread?, th: Throwable?) {
    val controller = delegate as CrashController?
    synchronized(controller!!) {
        Objects.toString(th)
        thread!!.getName()
        Log.isLoggable("FirebaseCrashlytics", 3)
        // Taken before the task is submitted, so the task receives the time of the crash rather
        // than the time it runs.
        val currentTimeMillis = System.currentTimeMillis()
        val task = (controller.workers.queue as WorkerQueue).submit(CrashHandlingTask(controller, currentTimeMillis, th, thread, settings))
        try {
            TaskWaiter.await(task)
        } catch (unused: TimeoutException) {
            Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
        } catch (e: Exception) {
            Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e)
        }
    }
}


/**
 * toolbar.G.a(menuItem) is tried first. Only when it returns false does the window callback of the
 * listener's owner get the item, with feature id 0. The method returns false when A is null or
 * neither handler takes the item.
 */
fun TaggedDelegate.onMenuItemSelected(menuModel: MenuModel?, menuItem: MenuItem): Boolean {
    val clickHandler = (delegate as ActionMenuView?)!!.A
    if (clickHandler != null) {
        val toolbar = (clickHandler as ToolbarMenuItemListener).toolbar as Toolbar
        var handled = false
        if (toolbar.G.a(menuItem)) {
            handled = true
        } else {
            val listener = toolbar.I
            if (listener != null) {
                handled = (listener as WindowMenuForwarder).owner.windowCallback.onMenuItemSelected(0, menuItem)
            }
        }
        if (handled) {
            return true
        }
    }
    return false
}


@Synchronized
fun TaggedDelegate.recycleItem(entry: RecyclableEntry?) {
    entry!!.key = null
    entry.value = null
    (delegate as ArrayDeque<Any?>?)!!
        .offer(entry)
}


/**
 * Untracked connections, and connections missing from the table, are unbound directly. Tracked
 * ones are unbound through the connection stored for them. The three swallowed exceptions make
 * unbinding a connection that is no longer bound return quietly, and the finally removes the table
 * entry even when unbinding throws anything else.
 */
fun TaggedDelegate.unbindQuietly(context: Context, serviceConnection: ServiceConnection?) {
    val concurrentHashMap = delegate as ConcurrentHashMap<Any?, Any?>?
    if (serviceConnection is UntrackedServiceConnection || !concurrentHashMap!!.containsKey(serviceConnection)) {
        try {
            context.unbindService((serviceConnection as ServiceConnection?)!!)
        } catch (e: IllegalArgumentException) {
        } catch (e2: IllegalStateException) {
        } catch (e3: NoSuchElementException) {
        }
    } else {
        try {
            val trackedConnection = concurrentHashMap[serviceConnection] as ServiceConnection?
            try {
                context.unbindService((trackedConnection as ServiceConnection?)!!)
            } catch (e4: IllegalArgumentException) {
            } catch (e5: IllegalStateException) {
            } catch (e6: NoSuchElementException) {
            }
        } finally {
            concurrentHashMap.remove(serviceConnection)
        }
    }
}


fun TaggedDelegate.close() {
    val contentProviderClient = delegate as ContentProviderClient?
    if (contentProviderClient != null) {
        contentProviderClient.release()
    }
}


fun TaggedDelegate.bindServiceInternal(context: Context, callerName: String, intent: Intent?, serviceConnection: ServiceConnection, flags: Int, executor: Executor?): Boolean {
    var executor: Executor? = executor
    val bindService: Boolean
    val concurrentHashMap = delegate as ConcurrentHashMap<Any?, Any?>?
    val componentName = intent!!.getComponent()
    if (componentName != null) {
        val packageName = componentName.getPackageName()
        "com.google.android.gms" == packageName
        try {
            // 0x200000: ApplicationInfo.FLAG_STOPPED
            if ((PackageInfoSource.of(context).getApplicationInfo(0, packageName).flags and 2097152) != 0) {
                // A stopped package is refused before binding. A package that cannot be found is
                // not treated as stopped, so binding goes ahead.
                Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.")
                return false
            }
        } catch (unused: PackageManager.NameNotFoundException) {
        }
    }
    if (serviceConnection !is UntrackedServiceConnection) {
        // Records the connection before binding. If an equal but different object is already
        // stored, only a warning is logged and the existing entry is kept.
        val existing = (concurrentHashMap as ConcurrentHashMap<Any?, Any?>).putIfAbsent(serviceConnection, serviceConnection)
        if (existing != null && serviceConnection !== existing) {
            Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", *arrayOf(serviceConnection, callerName, intent.getAction())))
        }
        if (executor == null) {
            executor = null
        }
        bindService = try {
            // The executor overload of bindService needs API 29. Older devices, and callers
            // without an executor, use the three-argument overload.
            if (Build.VERSION.SDK_INT < 29 || executor == null) {
                context.bindService(intent, serviceConnection, flags)
            } else {
                context.bindService(intent, flags, executor, serviceConnection)
            }
        } catch (e: Throwable) {
            // The two-argument remove deletes the entry only if it still maps to this connection.
            // A failed bind therefore never drops an entry that a different connection object put
            // there.
            concurrentHashMap.remove(serviceConnection, serviceConnection)
            throw e
        }
        if (!bindService) {
            concurrentHashMap.remove(serviceConnection, serviceConnection)
            return false
        }
    } else {
        if (executor == null) {
            executor = null
        }
        // Untracked connections are never recorded, which is why unbindQuietly unbinds them
        // directly.
        bindService = if (Build.VERSION.SDK_INT < 29 || executor == null) {
            context.bindService(intent, serviceConnection, flags)
        } else {
            context.bindService(intent, flags, executor, serviceConnection)
        }
    }
    return bindService
}


fun TaggedDelegate.retrieveOptionOrDefault(option: ConfigOption, defaultValue: Any?): Any? {
    return ReadableOptionsDefaults.retrieveOptionOrDefault(this, option, defaultValue)
}


/**
 * Kind 10 always reports ImmutableOptions.EMPTY. Every other kind must hold a ConfigBundle, or the
 * cast throws.
 */
fun TaggedDelegate.getConfig(): ConfigBundle {
    return when (kind) {
        10 -> ImmutableOptions.EMPTY
        else -> delegate as ConfigBundle
    }
}


fun TaggedDelegate.listOptions(): Set<Any?>? {
    return ReadableOptionsDefaults.listOptions(this)
}


fun TaggedDelegate.retrieveOption(option: ConfigOption): Any? {
    return ReadableOptionsDefaults.retrieveOption(this, option)
}


fun TaggedDelegate.getPriorities(option: ConfigOption): Set<Any?>? {
    return ReadableOptionsDefaults.getPriorities(this, option)
}


fun TaggedDelegate.retrieveOptionWithPriority(option: ConfigOption, priority: OptionRank): Any? {
    return ReadableOptionsDefaults.retrieveOptionWithPriority(this, option, priority)
}


/**
 * Kind 28 prints one "name: value" line per pair. For example, ["A","1","B","2"] gives "A: 1\nB:
 * 2\n".
 */
fun TaggedDelegate.toString(): String {
    if (kind == 28) {
        val sb = StringBuilder()
        val namesAndValues = delegate as Array<String?>
        // Integer division drops an unpaired trailing name, so 5 entries give 2 lines.
        val length = namesAndValues.size / 2
        for (i in 0 until length) {
            val nameIndex = i * 2
            val name = if (nameIndex >= 0 && nameIndex < namesAndValues.size) {
                namesAndValues[nameIndex]
            } else {
                null
            }
            sb.append(name)
            sb.append(": ")
            val valueIndex = nameIndex + 1
            sb.append(if (valueIndex >= 0 && valueIndex < namesAndValues.size) namesAndValues[valueIndex] else null as String?)
            sb.append("\n")
        }
        return sb.toString()
    }
    // The same form as Object.toString: the class name, then the hash in hex.
    return javaClass.name + "@" + Integer.toHexString(hashCode())
}


fun TaggedDelegate.containsOption(option: ConfigOption): Boolean {
    return ReadableOptionsDefaults.containsOption(this, option)
}

// The page-scroll, notification, Play services task and map SDK log-sink roles (the ResultHandler
// constructor is kind 26). Nothing in the app builds a TaggedDelegate for them; their interfaces
// (PageScrollListener, FailureListener, SuccessListener) and types are not in the tree.
fun TaggedDelegate(function: ResultHandler): TaggedDelegate = TaggedDelegate(function, 26)

/**
 * The page-scroll callbacks and the notification shown and hidden callbacks do nothing. Only
 * notification receipt and the two result callbacks act.
 */
fun TaggedDelegate.onScrollStateChanged(state: Int) {
}

fun TaggedDelegate.onPageSelected(position: Int) {
}

/**
 * When the activity has no notificationHandler, the notification is dropped.
 */
fun TaggedDelegate.onNotificationReceived(notification: AppNotification) {
    val handler: NotificationHandler? = (delegate as BecomeBusinessActivity?)!!.notificationHandler
    if (handler != null) {
        handler.handle(notification)
    }
}

fun TaggedDelegate.onNotificationShown(notification: AppNotification) {
}

fun TaggedDelegate.onPageScrolled(position: Int, offset: Float) {
}

/**
 * Resumes the suspended caller with a null success rather than the exception, so the caller sees
 * an empty result.
 */
fun TaggedDelegate.onFailure(error: Exception) {
    (delegate as Continuation<Any?>?)!!
        .resumeWith(Result.success(null))
}

fun TaggedDelegate.onNotificationHidden(notification: AppNotification) {
}

fun TaggedDelegate.onSuccess(obj: Any?) {
    (delegate as ResultHandler?)!!.invoke(obj)
}

/**
 * Converts the SDK's log message into a DgisLogMessage, passing the line first and the level as
 * its enum constant name, and hands it to the logger's onLog function.
 */
fun TaggedDelegate.write(logMessage: LogMessage) {
    val handler = (delegate as SdkLogger?)!!.onLog
    val level = logMessage.level.name
    val file = logMessage.file
    val line = logMessage.line
    val text = logMessage.text
    handler.invoke(DgisLogMessage(line, level, file, text))
}
