/*
 * Gives one class many unrelated roles, chosen by the integer kind that each constructor fixes,
 * with the untyped delegate holding whatever that role works on: an editable handler, a text
 * helper, a content provider client, a buffer deque, a content builder, a subscriber, a completer,
 * a crash worker, a layout or a stream. Each interface method casts delegate to the type its own
 * role needs. Calling a method that belongs to another kind's role therefore fails with a
 * ClassCastException, or a NullPointerException where the delegate is null.
 */
package unnamed

/*
 * Rule 3: the library roles R8 merged into ObjectAdapter, moved here verbatim: emoji EditText and
 * TextView helpers, ContentInfoCompat builder, a futures chain, a font-provider client, Crashlytics
 * report sending and analytics receivers, Rx subscriber forwarding, CameraX quirks and dynamic
 * ranges, a CoordinatorLayout insets listener, an input-stream reader, a buffer pool, map polyline
 * and marker collections; also a notification forwarder to FindAddressManuallyActivity's
 * notificationPresenter, which that activity no longer has, and that nothing builds. Their classes
 * are not in the tree. This file stays out of the build (left-out.txt).
 */

import android.content.ClipData
import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.DynamicRangeProfiles
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment

import java.io.IOException
import java.io.InputStream
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Objects

import ru.seltetia.cydera.ui.screens.address.FindAddressManuallyActivity

/**
 * Every public constructor routes here with a fixed kind; some then replace delegate in their
 * bodies, so delegate is var.
 */
open class ObjectAdapterInternals private constructor(
    val kind: Int,
    var delegate: Any?
) : Subscriber, ContentBuilder, InsetsListener, NotificationListener, AnalyticsEventReceiver,
    StreamReader, FontQueryClient, VoidMapper, StateFactory, LifecycleDisposer,
    EventResultReceiver, ResultCallback, SettingsContinuation, CompleterResolver, ErrorListener {


    /**
     * Kind 13: a DelegatingHandler pairs the EditText with a watcher that is also registered as
     * its text listener. The handler becomes the delegate only at the end of the constructor.
     */
    constructor(editText: EditText) : this(13, null) {
        val handler = DelegatingHandler()
        handler.primary = editText
        val watcher = EditTextWatcher(editText)
        handler.secondary = watcher
        editText.addTextChangedListener(watcher)

        // Double-checked creation of the shared factory: the outer check skips the lock once it
        // exists, and the inner one makes sure only one instance is built if two constructors
        // race.
        if (WatcherEditableFactory.instance == null) {
            synchronized(WatcherEditableFactory.LOCK) {
                if (WatcherEditableFactory.instance == null) {
                    val factory = WatcherEditableFactory()
                    // Passing false loads the class without running its static initialiser. Any
                    // Throwable is swallowed, so the factory is still installed when the lookup
                    // fails.
                    try {
                        WatcherEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher",
                            false,
                            WatcherEditableFactory::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                    }
                    WatcherEditableFactory.instance = factory
                }
            }
        }
        // Every EditText wrapped this way gets the same shared factory instance.
        editText.setEditableFactory(WatcherEditableFactory.instance)
        delegate = handler
    }

    constructor(view: TextView) : this(14, TextViewHelper(view))

    /**
     * Kind 22: acquireUnstableContentProviderClient returns null when no provider matches the URI,
     * which is why query and close accept a null delegate.
     */
    constructor(context: Context, uri: Uri) : this(
        22,
        context.contentResolver.acquireUnstableContentProviderClient(uri)
    )

    /**
     * The Byte is not read; it only tells this overload (kind 9, polylines) apart from the kind 8
     * constructor that takes the same supplier.
     */
    constructor(polylineCollectionManager: ObjectSupplier, overloadMarker: Byte) : this(9, PolylineCollection(polylineCollectionManager))

    constructor(function: ValueFunction) : this(27, function)

    constructor(source: UpstreamSource, subscriber: Subscriber) : this(1, subscriber)

    constructor(worker: CrashReportWorker, s: String) : this(4, worker)

    /**
     * Kinds 11 and 17 look up a camera quirk, 24 picks its helper by SDK level, 18 keeps a null
     * delegate, and every other kind gets an empty ArrayDeque, the pool used by obtainBuffer and
     * recycleBuffer.
     */
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            11 -> delegate = QuirkRegistry.quirks.get(SmallDisplaySizeQuirk::class.java)
            24 -> delegate = if (Build.VERSION.SDK_INT >= 24) Api24Impl() else TariffHelper(20)
            17 -> delegate = QuirkRegistry.quirks.get(ExtraSupportedSurfaceCombinationsQuirk::class.java)
            18 -> {}
            else -> delegate = ArrayDeque<Any>()
        }
    }

    /**
     * Polls the pool under the deque's own lock; an empty pool yields a fresh PooledBuffer, so the
     * result is never null.
     */
    fun obtainBuffer(): PooledBuffer? {
        val list = delegate as ArrayDeque<PooledBuffer?>
        synchronized(list) {
            var buffer: PooledBuffer? = list.poll()
            if (buffer == null) {
                buffer = PooledBuffer()
            }
            return buffer
        }
    }

    /** Returns a buffer to the pool, keeping at most 10 of them. */
    fun recycleBuffer(buffer: PooledBuffer?) {
        val list = delegate as ArrayDeque<PooledBuffer?>
        synchronized(list) {
            // With 10 buffers already pooled, the returned one is simply dropped and not kept.
            if (list.size < 10) {
                list.offer(buffer)
            }
        }
    }

    constructor(markerCollectionManager: ObjectSupplier) : this(8, NetworkStateReceiver(markerCollectionManager))
    constructor(data: ClipData, i: Int) : this(2, ContentInfoHelper.newBuilder(data, i))

    override fun setExtras(bundle: Bundle?) {
        ContentInfoHelper.setExtras(delegate as ContentInfo.Builder?, bundle)
    }

    override fun setLinkUri(uri: Uri?) {
        ContentInfoHelper.setLinkUri(delegate as ContentInfo.Builder?, uri)
    }

    override fun setFlags(flags: Int) {
        ContentInfoHelper.setFlags(delegate as ContentInfo.Builder?, flags)
    }

    override fun build(): ReceivedContent {
        return ReceivedContent(TypedWrapperInternals((delegate as ContentInfo.Builder).build()))
    }

    /**
     * A chain accepts one completer: a second attach fails the check. The string returned only
     * describes the chain.
     */
    override fun attach(completer: Callback4?): Any {
        val chain = delegate as ChainedFuture?
        AssertUtil.check("The result can only set once!", chain!!.completer == null)
        chain.completer = completer
        return "FutureChain[" + chain + "]"
    }

    /**
     * A null client gives a null cursor. The selection is fixed and filled from selectionArgs; a
     * RemoteException is logged and also gives null.
     */
    override fun query(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor? {
        val client = delegate as ContentProviderClient? ?: return null
        return try {
            client.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    override fun onNotificationPosted(notification: AppNotification) {
        val presenter = (delegate as FindAddressManuallyActivity).notificationPresenter
        if (presenter != null) {
            presenter.show(notification)
        }
    }

    override fun onNotificationUpdated(notification: AppNotification) {
    }

    override fun onNotificationRemoved(notification: AppNotification) {
    }

    override fun onAnalyticsEvent(bundle: Bundle?) {
        (delegate as AnalyticsLogger).logEvent("clx", "_ae", bundle)
    }

    override fun onReceive(code: Int, bundle: Bundle) {
        // Only result code 2 carries events; every other code is ignored.
        if (code == 2) {
            (delegate as EventsConsumer).consume(bundle.getString("events"))
        }
    }

    override fun onComplete() {
        (delegate as Subscriber).onComplete()
    }

    override fun onSubscribe(handle: SubscriptionHandle?) {
        (delegate as Subscriber).onSubscribe(handle)
    }

    override fun onError(e: Throwable) {
        (delegate as Subscriber).onError(e)
    }

    override fun onFailure(e: Throwable) {
        (delegate as Callback4).fail(e)
    }

    /**
     * Kind 26 completes the completer, and an exception thrown while completing is turned into a
     * failure on the same completer. Every other kind passes the value to its ValueFunction.
     */
    override fun onSuccess(value: Any?) {
        when (kind) {
            26 -> {
                val completer = delegate as Callback4
                try {
                    completer.complete(value)
                } catch (e: Throwable) {
                    completer.fail(e)
                }
            }

            else -> (delegate as ValueFunction).invoke(value)
        }
    }

    override fun then(input: Any?): PendingTask<*>? {
        val settings = input as AppSettings?
        val controller = (delegate as CrashReportWorker).controller
        // Without settings nothing is sent: the task completes at once with null. Otherwise the
        // returned task waits for both report sending and the upload.
        if (settings == null) {
            Log.w(
                "FirebaseCrashlytics",
                "Received null app settings, cannot send reports at crash time.",
                null
            )
            return TaskUtils.forResult<Any?>(null)
        }
        return TaskUtils.whenAll(
            Arrays.asList(
                CrashController.sendReports(controller),
                controller.uploader.upload(
                    null,
                    controller.worker.executor as ReportExecutor
                )
            )
        )
    }

    override fun mapEntity(input: Any?): Any? {
        return delegate as StoredValue
    }

    override fun createState(): Any {
        val source = delegate as StateSource
        return StateHolder(source.store as StateStore, source.config as StateConfig)
    }

    override fun close() {
        val client = delegate as ContentProviderClient?
        if (client != null) {
            client.close()
        }
    }

    /**
     * The mode is reset to AUTO only when there is both a current screen and a handle, and this
     * happens before the detach. Detaching requires the main thread, and afterwards both fields
     * are cleared.
     */
    override fun disposeHolder() {
        val controller = delegate as ScreenController
        val session = controller.session
        if (session.current != null) {
            val handle = session.handle
            if (handle != null) {
                val mode: ScreenMode = ScreenMode.AUTO
                (handle as RuntimeHolder).setMode(mode)
            }
        }
        val activity = controller.activity
        MainThreadCheck.verify()
        session.detach(activity)
        session.current = null
        session.handle = null
    }

    override fun applyInsets(view: View, insets: WindowInsetsWrapper): WindowInsetsWrapper {
        val impl = insets.impl
        val layout = delegate as CoordinatorLayout
        // Equal insets change nothing and skip the relayout. New ones are stored, and the layout
        // draws only when the top inset is positive or it has a background.
        if (!Objects.equals(layout.m, insets)) {
            layout.m = insets
            val drawBackground = insets.topInset() > 0
            layout.n = drawBackground
            layout.setWillNotDraw(!drawBackground && layout.background == null)
            if (!impl.isConsumed()) {
                val childCount = layout.childCount
                for (i in 0 until childCount) {
                    val child = layout.getChildAt(i)
                    if (child.fitsSystemWindows && (child.layoutParams as ChildLayoutParams).behavior != null && impl.isConsumed()) {
                        break
                    }
                }
            }
            layout.requestLayout()
        }
        return insets
    }

    @Throws(IOException::class)
    override fun readFully(i: Int, bs: ByteArray?): Int {
        var i1 = 0
        var i2 = 0

        val stream = delegate as InputStream?
        while (i1 < i && (stream!!.read(bs, i1, i - i1).also { i2 = it }) != -1) {
            i1 += i2
        }
        if (i1 == 0 && i2 == -1) {
            throw EndOfDataException()
        }
        return i1
    }

    @Throws(IOException::class)
    override fun skip(j: Long): Long {
        val stream = delegate as InputStream?
        if (j < 0) {
            return 0
        }
        var j2 = j
        while (j2 > 0) {
            var skip = stream!!.skip(j2)
            if (skip <= 0) {
                if (stream.read() == -1) {
                    break
                }
                skip = 1
            }
            j2 -= skip
        }
        return j - j2
    }

    @Throws(IOException::class)
    override fun readByte(): Short {
        // read gives 0 to 255 or -1; -1 becomes EndOfDataException, so the Short is never
        // negative.
        val read = (delegate as InputStream?)!!.read()
        if (read == -1) {
            throw EndOfDataException()
        }
        return read.toShort()
    }

    @Throws(IOException::class)
    override fun readUnsignedShort(): Int {
        // Big-endian: the first byte is the high one, so bytes 0x01 then 0x02 give 258.
        return (readByte().toInt() shl 8) or (readByte().toInt())
    }

    companion object {
        @JvmStatic
        fun fromCameraCharacteristics(dq: CameraCharacteristicsHolder): ObjectAdapterInternals {
            var result: ObjectAdapterInternals?
            if (Build.VERSION.SDK_INT >= 33) {
                val profiles: DynamicRangeProfiles? =
                    dq.get(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES)
                if (profiles != null) {
                    AssertUtil.check(
                        "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher.",
                        Build.VERSION.SDK_INT >= 33
                    )
                    result = ObjectAdapterInternals(DynamicRangeProfilesWrapper(profiles), 12)
                } else result = null
            } else {
                result = null
            }
            return if (result == null) {
                DynamicRangesDefaults.DEFAULT
            } else result
        }
    }
}
