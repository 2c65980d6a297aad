/*
 * Keeps one object that plays many unrelated roles, picked by the constructor used: three untyped
 * slots (first, second, third) hold that role's state, and kind records which constructor filled
 * them. Each method casts the slots back to the types its own constructor stored, so a method only
 * works on an instance built for its role; on any other it fails with a ClassCastException. The
 * roles cover widget measuring passes, reading image headers from a ByteBuffer, a small queue of
 * settled camera frames, building and posting a push notification, encoding values by their class,
 * registering keyed listeners, forwarding map view lifecycle calls to a remote delegate, and an
 * installation REST call. No state is shared between instances except the companion's
 * threadChecker.
 */
package unnamed

/*
 * Rule 3: the library roles R8 merged into Wrapper, moved here verbatim: ConstraintLayout measuring,
 * Glide image-header parsing and buffers, CameraX frame queues, Firebase Messaging notification
 * display, Firebase encoders, ML Kit installations REST client, a GMS map-view delegate, animator
 * state lists and executors. Also the Google MapView lifecycle bodies as R8 inlined them (Wrapper
 * now calls MapView's public onCreate ... onSaveInstanceState instead), and a MainActivity dialog
 * (kind 0, client id link) that nothing builds and whose classes (DismissCallback, DialogController,
 * DismissHandler, LifecycleBinder, RemoteStrings, StringKeys, TextSpanner, OpenLinkAction,
 * ClickableSpanSpec, SpanClickListener, AppInfo) are not in the tree. This file stays out of the build
 * (left-out.txt).
 */

import android.animation.ValueAnimator
import android.app.ActivityManager
import android.app.Dialog
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.os.StrictMode
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.IconCompat
import com.bumptech.glide.load.ImageHeaderParser
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.material.card.MaterialCardView
import com.google.firebase.messaging.FirebaseMessagingService
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.Array as ReflectArray
import java.net.MalformedURLException
import java.net.URL
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.jvm.internal.Intrinsics
import okhttp3.Headers
import ru.seltetia.cydera.ui.screens.main.MainActivity

/**
 * The slots are public and mutable, so constructors and methods set them after the primary
 * constructor runs; kind is the only slot fixed at creation.
 */
class WrapperInternals(
    @JvmField var first: Any?,
    @JvmField var second: Any?,
    @JvmField var third: Any?,
    @JvmField val kind: Int
) : Mh1, u90, V22 {

    companion object {
        @JvmField
        val threadChecker: PE = PE()

        @JvmStatic
        fun checkBackgroundThread() {
            PE.a(NE(0), OE.f)
        }
    }

    /**
     * Map role, kind 24: second holds the remote delegate that getMapAsync calls, and first is set
     * to the map view whose helper (mapView.a) every lifecycle method reads.
     */
    constructor(mapView: TouchMapView?, delegate: wR1?) : this(null, delegate, null, 24) {
        jQ1.i(mapView)
        first = mapView
    }

    /**
     * Dialog role, kind 0: first keeps the dismiss callback, third the built dialog, and second
     * the client session from the app component; second must be assigned before the cast further
     * down reads it.
     */
    constructor(context: MainActivity, on_dismissed: DismissCallback) : this(on_dismissed, null, null, 0) {
        val dialogController = DialogController(context)
        val builder = DialogBuilder(dialogController, 4)
        builder.setLayout(2131493107)
        builder.setPositiveButton(2131886193, null)
        dialogController.dismissListener = DismissHandler(this, 20)
        val built = builder.build()
        third = built
        LifecycleBinder.bind(context, this)
        second = ComponentHolder.getAppComponent()
            .clientInteractorProvider.get() as AuthSession?

        val rootDialog: Dialog? = built.dialog
        // When the built dialog has no Dialog yet, view stays null and both branches below leave
        // the text untouched.
        val view = if (rootDialog != null) rootDialog.findViewById<View>(2131297321) as TextView? else null

        val clientInteractor = second as AuthSession
        val clientId = clientInteractor.getClientId()
        // A null client id is formatted as an empty string, so a link can still come back and the
        // clickable branch below may run.
        val link = RemoteStrings.format(context, StringKeys.LINK, clientId ?: "")

        // A non-empty link gives spanned text whose string part opens the link through
        // OpenLinkAction; a null or empty link falls back to plain text without one.
        if (link != null && link.length > 0) {
            val string = context.getString(2131887145)
            val string1 = context.getString(2131886700, AppInfo.appName(context), string)
            if (view != null) {
                val spanner = TextSpanner(view)
                val openLink = OpenLinkAction(11, context, link)
                spanner.addSpan(ClickableSpanSpec(arrayOf(string), SpanClickListener(openLink), false))
                spanner.setText(string1)
            }
        } else if (view != null) {
            view.text = context.getString(2131886701, AppInfo.appName(context))
        }
    }

    /**
     * Executor role, kind 1: first and second each wrap the same background executor in a separate
     * ME, and third wraps the blocking executor.
     */
    constructor(
        backgroundExecutorService: ExecutorService,
        blockingExecutorService: ExecutorService
    ) : this(null, null, null, 1) {
        first = ME(backgroundExecutorService)
        second = ME(backgroundExecutorService)
        QT1.e(null)
        third = ME(blockingExecutorService)
    }

    /**
     * Animator role, kind 21: first collects the tuples made by addState, and third is one
     * listener built around this instance that addState attaches to every animator.
     */
    constructor() : this(ArrayList<Any?>(), null, null, 21) {
        this.third = t1(this, 9)
    }

    /**
     * Frame queue role, kind 23: the deque starts with room for three frames, second is a plain
     * lock object shared by enqueue and removeOldest, and third is the listener that enqueue
     * checks before closing a dropped frame.
     */
    constructor(listener: Z90?) : this(ArrayDeque<Any?>(3), Any(), listener, 23)

    constructor(listener: ql0?, view: View?) : this(null, listener, view, 17) {
        val sdk = Build.VERSION.SDK_INT
        // Example: on API 34 first is a tl0, on API 33 an rl0, and below 33 it stays null.
        first = if (sdk >= 34) tl0() else if (sdk >= 33) rl0() else null
    }

    /**
     * The arguments are stored out of order: the executor goes to first, the service to second and
     * the message params to third, which is the layout handleNotification casts back.
     */
    constructor(
        service: FirebaseMessagingService?,
        params: P50?,
        executor: ExecutorService?
    ) : this(executor, service, params, 10)

    /**
     * Layout role, kind 4: first is the list updateHierarchy refills, second a Wj that measure
     * reuses for every widget, and third the container that solveLinearSystem passes on.
     */
    constructor(container: sC?) : this(ArrayList<Any?>(), Wj(), container, 4)

    /**
     * Only the registry is kept; first and second stay null here, so register returns without
     * effect until they are assigned.
     */
    constructor(registry: kV?, owner: aT0?) : this(null, null, registry, 12)

    /**
     * Stored in reverse order: handler in first, value in second, dependency in third.
     */
    constructor(dependency: DQ?, value: Z31?, handler: HQ?) : this(handler, value, dependency, 11)

    fun measure(measureStrategy: Int, measurer: NB, widget: rC): Boolean {
        val measure = second as Wj
        val behaviors = widget.p0
        val resolved = widget.t
        measure.a = behaviors[0]
        measure.b = behaviors[1]
        measure.c = widget.q()
        measure.d = widget.k()
        measure.i = false
        measure.j = measureStrategy
        val horizontalMatchConstraint = measure.a == 3
        val verticalMatchConstraint = measure.b == 3
        val horizontalUseRatio = horizontalMatchConstraint && widget.W > 0.0f
        val verticalUseRatio = verticalMatchConstraint && widget.W > 0.0f
        // Example: behaviors [3, 1], W = 1.5 and resolved[0] = 4 make horizontalUseRatio true, so
        // a becomes 1 before measuring; with W = 0 the 3 is passed on unchanged.
        if (horizontalUseRatio && resolved[0] == 4) {
            measure.a = 1
        }
        if (verticalUseRatio && resolved[1] == 4) {
            measure.b = 1
        }
        measurer.b(widget, measure)
        widget.O(measure.e)
        widget.L(measure.f)
        widget.E = measure.h
        widget.I(measure.g)
        // Resets the strategy on the shared object so the next caller does not inherit this call's
        // value.
        measure.j = 0
        return measure.i
    }

    fun setAddresses(addrs: List<*>) {
        kQ1.e("addrs is empty", !addrs.isEmpty())
        // The list is copied before being wrapped, so later changes to the caller's list do not
        // show through first.
        first = Collections.unmodifiableList(ArrayList(addrs))
    }

    /**
     * Saves the container's minimums, zeroes them while O and L apply the new width and height,
     * then puts them back with negatives clamped. Example: b0 = -5 is restored as 0, and b0 = 20
     * stays 20. The pass number then goes to the container held in third, not the container
     * argument, before U runs.
     */
    fun solveLinearSystem(container: sC, pass: Int, width: Int, height: Int) {
        val minWidth = container.b0
        val minHeight = container.c0
        container.b0 = 0
        container.c0 = 0
        container.O(width)
        container.L(height)
        if (minWidth < 0) {
            container.b0 = 0
        } else {
            container.b0 = minWidth
        }
        if (minHeight < 0) {
            container.c0 = 0
        } else {
            container.c0 = minHeight
        }
        val layout = third as sC
        layout.t0 = pass
        layout.U()
    }

    @Throws(IOException::class)
    override fun E(): ImageHeaderParser.ImageType {
        // Hands the parser list in second and the buffer that zn.c derives from first to iL1.c,
        // whose result is the detected image type.
        return iL1.c(second as List<*>, zn.c(first as ByteBuffer))
    }

    /**
     * Relaxes the thread policy to permitAll only for the creation call, and the finally block
     * restores the old policy even when creation throws.
     */
    override fun onCreate(bundle: Bundle?) {
        val mapView = first as TouchMapView
        val threadPolicy = StrictMode.getThreadPolicy()
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build())
        try {
            val helper = mapView.a
            helper.f(bundle, Cn1(helper, bundle))
            // When the helper still has no delegate after creation, BN.d is called with the map
            // view.
            if (helper.d == null) {
                BN.d(mapView)
            }
        } finally {
            StrictMode.setThreadPolicy(threadPolicy)
        }
    }

    /**
     * Rebuilds the list in first with every child of the layout that has behavior 3 in either
     * dimension. The list is cleared first, so widgets from an earlier pass do not linger; the
     * method then sets layout.s0.b.
     */
    fun updateHierarchy(layout: sC) {
        val variableDimensionsWidgets = first as ArrayList<Any?>
        variableDimensionsWidgets.clear()

        val size = layout.q0.size

        for (i in 0 until size) {
            val widget = layout.q0[i] as rC
            val behaviors = widget.p0

            if (behaviors[0] == 3 || behaviors[1] == 3) {
                variableDimensionsWidgets.add(widget)
            }
        }

        layout.s0.b = true
    }

    /**
     * With a remote delegate the stop goes over the binder with code 13 and the method returns;
     * without one the helper handles it locally with e(4). A RemoteException is rethrown wrapped
     * in pz, as in the other lifecycle methods.
     */
    override fun onStop() {
        val helper = (first as TouchMapView).a
        val delegate = helper.d as WrapperInternals?
        if (delegate != null) {
            try {
                val remote = delegate.second as wR1
                remote.V(13, remote.R())
                return
            } catch (e: RemoteException) {
                throw pz(7, e)
            }
        }
        helper.e(4)
    }

    override fun onStart() {
        val helper = (first as TouchMapView).a
        // Start and resume both go through helper.f with a Pn1, differing only in its kind (0
        // here, 1 in onResume).
        helper.f(null, Pn1(helper, 0))
    }

    // Replaces the value stored under the key, or appends a new key/value row.
    fun addOption(value: Nf0) {
        // The key is always xc0.e, so the array holds at most one row for it, and repeated calls
        // overwrite that row.
        val key = xc0.e
        var i = 0
        while (true) {
            val options = third as Array<Array<Any?>>
            if (i >= options.size) {
                i = -1
                break
            }
            if (key == options[i][0]) {
                break
            }
            i++
        }

        // On a miss the array grows by one row and the new last index is used. Example: two rows
        // with no match give a three-row copy and i = 2.
        if (i == -1) {
            val options = third as Array<Array<Any?>>
            val os = ReflectArray.newInstance(Any::class.java, options.size + 1, 2) as Array<Array<Any?>>
            System.arraycopy(options, 0, os, 0, options.size)
            third = os
            i = os.size - 1
        }

        (third as Array<Array<Any?>>)[i] = arrayOf(key, value)
    }

    /**
     * Pairs the state specs with the animator, attaches the single listener from third, and
     * appends the pair to first.
     */
    fun addState(specs: IntArray, animator: ValueAnimator) {
        val tuple = fM0(specs, animator)
        animator.addListener(third as t1)
        (first as ArrayList<Any?>).add(tuple)
    }

    /**
     * Needs first as a list, second as an eb and third as the option rows that addOption builds.
     */
    fun build(): rl1 = rl1(first as List<*>, second as eb, third as Array<Array<Any?>>)

    /**
     * Adds the listener to the set kept for the key, creating the set on first use. A null
     * listener or an empty key does nothing, and the registry's map is locked for the whole lookup
     * and insert.
     */
    fun register() {
        val listener = first as dX?
        val key = second as String?

        if (listener != null && !TextUtils.isEmpty(key)) {
            val registry = third as kV

            synchronized(registry.b) {
                val set: MutableSet<Any?>

                if (registry.b.containsKey(key)) {
                    set = registry.b[key] as MutableSet<Any?>
                } else {
                    set = HashSet()
                    registry.b[key] = set
                }

                if (!set.contains(listener)) {
                    set.add(listener)
                }
            }
        }
    }

    /**
     * Asks each parser in turn and returns the first result other than -1. Example: parsers
     * answering -1 then 6 give 6; with a null buffer or no answer the result is -1.
     */
    @Throws(IOException::class)
    override fun k(): Int {
        val parsers = second as List<*>
        val buffer = zn.c(first as ByteBuffer)
        val arrayPool = third as yh0
        if (buffer != null) {
            val size = parsers.size
            for (i in 0 until size) {
                val parser = parsers[i] as l90
                val orientation = try {
                    parser.b(buffer, arrayPool)
                } finally {
                    (buffer as Buffer).position(0)
                }
                if (orientation != -1) {
                    return orientation
                }
            }
        }
        return -1
    }

    override fun onResume() {
        val helper = (first as TouchMapView).a
        helper.f(null, Pn1(helper, 1))
    }

    /**
     * enqueue adds at the front, so the last element is the oldest. The lock on second is
     * reentrant, which lets enqueue call this while already holding it.
     */
    fun removeOldest(): Any? {
        synchronized(second as Any) {
            return (first as ArrayDeque<Any?>).removeLast()
        }
    }

    /**
     * Picks the encoder by the value's exact runtime class, with no lookup of superclasses. A null
     * value writes nothing, but the context object is still built first; a class with no encoder
     * throws uQ.
     */
    @Throws(IOException::class)
    fun encode(value: Any?, stream: ByteArrayOutputStream?) {
        val encoders = first as HashMap<*, *>
        val context = PM0(stream, encoders, second as HashMap<*, *>, third as ut0)
        if (value == null) {
            return
        }
        val encoder: oQ? = encoders[value.javaClass] as ut0?
        if (encoder == null) {
            throw uQ("No encoder for " + value.javaClass.toString())
        }
        encoder.a(value, context)
    }

    /**
     * Forwards destroy over the binder with code 5, or locally with e(1), then clears the listener
     * of a GoogleMapController held in second, if any.
     */
    override fun onDestroy() {
        val helper = (first as TouchMapView).a
        val delegate = helper.d as WrapperInternals?
        if (delegate != null) {
            try {
                val remote = delegate.second as wR1
                remote.V(5, remote.R())
            } catch (e: RemoteException) {
                throw pz(7, e)
            }
        } else {
            helper.e(1)
        }
        val map = second as GoogleMapController?
        if (map != null) {
            map.listenerHolder.listener = null
        }
    }

    /**
     * Low memory is only forwarded when a remote delegate exists; there is no local fallback.
     */
    override fun onLowMemory() {
        val delegate = (first as TouchMapView).a.d as WrapperInternals?
        if (delegate != null) {
            try {
                val remote = delegate.second as wR1
                remote.V(6, remote.R())
            } catch (e: RemoteException) {
                throw pz(7, e)
            }
        }
    }

    override fun onPause() {
        val helper = (first as TouchMapView).a
        val delegate = helper.d as WrapperInternals?
        if (delegate != null) {
            try {
                val remote = delegate.second as wR1
                remote.V(4, remote.R())
                return
            } catch (e: RemoteException) {
                throw pz(7, e)
            }
        }
        helper.e(5)
    }

    /**
     * With a delegate, the state goes to the remote side in a fresh bundle with code 7. The
     * reply's leading int tells whether a bundle follows, and only then is it read back before
     * being copied into outState. Without a delegate, the bundle kept in helper.e is merged into
     * outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val helper = (first as TouchMapView).a
        val delegate = helper.d as WrapperInternals?
        if (delegate != null) {
            try {
                val bundle = Bundle()
                xu1.d(outState, bundle)
                val remote = delegate.second as wR1
                val parcel = remote.R()
                Wt1.c(parcel, bundle)
                val reply = remote.Q(7, parcel)
                if (reply.readInt() != 0) {
                    bundle.readFromParcel(reply)
                }
                reply.recycle()
                xu1.d(bundle, outState)
                return
            } catch (e: RemoteException) {
                throw pz(7, e)
            }
        }
        val saved = helper.e as Bundle?
        if (saved != null) {
            outState.putAll(saved)
        }
    }

    // Keeps at most three frames whose focus, exposure and white balance have settled; others are closed.
    fun enqueue(image: t90) {
        val info = image.R()
        var removed: Any? = null
        val captureResult: rq? = if (info is sq) info.a else null

        // Only frames with a locked or passive focus and converged exposure and white balance are
        // kept; any other frame is closed right away.
        if (captureResult!!.i() != pq.LOCKED_FOCUSED && captureResult.i() != pq.PASSIVE_FOCUSED
            || captureResult.e() != oq.CONVERGED || captureResult.d() != qq.CONVERGED
        ) {
            image.close()
            return
        }
        synchronized(second as Any) {
            // Once three frames are queued the oldest is taken out before the new one goes to the
            // front, so the queue never holds more than three.
            if ((first as ArrayDeque<Any?>).size >= 3) {
                removed = removeOldest()
            }
            (first as ArrayDeque<Any?>).addFirst(image)
        }
        if (third as Z90? != null && removed != null) {
            (removed as t90).close()
        }
    }

    override fun t(options: BitmapFactory.Options): Bitmap? {
        val buffer = zn.c(first as ByteBuffer)
        // Decodes the buffer from zn.c(first) as a stream, with the caller's options.
        return BitmapFactory.decodeStream(xn(buffer), null, options)
    }

    /**
     * Wraps the callback in a Ko1, writes it into the parcel and sends it to the remote delegate
     * with code 9.
     */
    fun getMapAsync(callback: Wu0) {
        try {
            val remote = second as wR1
            val wrapped = Ko1(callback)
            val parcel = remote.R()
            Wt1.d(parcel, wrapped)
            remote.V(9, parcel)
        } catch (e: RemoteException) {
            throw pz(7, e)
        }
    }

    /**
     * Returns true without showing anything when the message sets gcm.n.noui, and false when the
     * app's own process is foreground and the screen is unlocked. Otherwise it builds the
     * notification from the gcm.n.* fields, posts it and returns true.
     */
    fun handleNotification(): Boolean {
        if ((third as P50).v("gcm.n.noui")) {
            return true
        }

        val context: Context = second as FirebaseMessagingService

        // The notification is left to the app while it runs in the foreground.
        if (!(context.getSystemService("keyguard") as KeyguardManager).inKeyguardRestrictedInputMode()) {
            val myPid = android.os.Process.myPid()
            val runningAppProcesses = (context.getSystemService("activity") as ActivityManager).runningAppProcesses

            if (runningAppProcesses != null) {
                for (info in runningAppProcesses) {
                    if (info.pid == myPid) {
                        if (info.importance == 100) {
                            return false
                        }
                        break
                    }
                }
            }
        }

        val imageUrl = (third as P50).E("gcm.n.image")
        val imageDownload: j90? = if (!TextUtils.isEmpty(imageUrl)) {
            try {
                j90(URL(imageUrl))
            } catch (e: MalformedURLException) {
                Log.w("FirebaseMessaging", "Not downloading image, bad URL: " + imageUrl)
                null
            }
        } else {
            null
        }

        // The image download starts on the executor before the rest is built, so it runs while the
        // notification is assembled; the result is awaited near the end.
        if (imageDownload != null) {
            val executor = first as ExecutorService
            val completionSource = ya1()
            imageDownload.b = executor.submit(ZI(16, imageDownload, completionSource))
            imageDownload.c = completionSource.a
        }

        val service: Context = second as FirebaseMessagingService
        val data = third as P50
        // One shared counter is incremented for each PendingIntent, so every intent gets its own
        // request code and none replaces another.
        val requestCode = Py.a
        val packageManager = service.packageManager
        val packageName = service.packageName

        var applicationMetaData: Bundle? = null
        try {
            applicationMetaData = packageManager.getApplicationInfo(packageName, 128).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w("FirebaseMessaging", "Couldn't get own application info: " + e)
        }
        val metaData: Bundle = applicationMetaData ?: Bundle.EMPTY

        // Below API 26, or when the app targets below 26, no channel is used. Otherwise the first
        // channel that exists is picked: the one the message asks for, then the manifest default,
        // then the fallback channel. The fallback is created when N0.c returns null, named "Misc"
        // if the label resource is missing.
        val channelId: String? = run channel@{
            var requested = data.E("gcm.n.android_channel_id")
            if (Build.VERSION.SDK_INT < 26) {
                return@channel null
            }
            try {
                if (service.packageManager.getApplicationInfo(service.packageName, 0).targetSdkVersion < 26) {
                    return@channel null
                }
            } catch (e: PackageManager.NameNotFoundException) {
                return@channel null
            }

            val notificationManager = service.getSystemService(NotificationManager::class.java)!!

            if (!TextUtils.isEmpty(requested)) {
                if (notificationManager.getNotificationChannel(requested) != null) {
                    return@channel requested
                }
                Log.w(
                    "FirebaseMessaging",
                    "Notification Channel requested (" + requested
                        + ") has not been created by the app. Manifest configuration, or default, value will be used."
                )
            }

            requested = metaData.getString("com.google.firebase.messaging.default_notification_channel_id")
            if (!TextUtils.isEmpty(requested)) {
                if (notificationManager.getNotificationChannel(requested) != null) {
                    return@channel requested
                }
                Log.w(
                    "FirebaseMessaging",
                    "Notification Channel set in AndroidManifest.xml has not been created by the app. Default value will be used."
                )
            } else {
                Log.w(
                    "FirebaseMessaging",
                    "Missing Default Notification Channel metadata in AndroidManifest. Default value will be used."
                )
            }

            if (N0.c(notificationManager) == null) {
                val identifier = service.resources
                    .getIdentifier("fcm_fallback_notification_channel_label", "string", service.packageName)
                val channelName: String
                if (identifier == 0) {
                    Log.e(
                        "FirebaseMessaging",
                        "String resource \"fcm_fallback_notification_channel_label\" is not found. Using default string channel name."
                    )
                    channelName = "Misc"
                } else {
                    channelName = service.getString(identifier)
                }
                notificationManager.createNotificationChannel(N0.e(channelName))
            }
            "fcm_fallback_notification_channel"
        }

        val appPackageName = service.packageName
        val resources = service.resources
        val appPackageManager = service.packageManager
        val builder = gs0(service, channelId)

        val title = data.D(resources, appPackageName, "gcm.n.title")
        if (!TextUtils.isEmpty(title)) {
            builder.e = gs0.b(title)
        }

        val body = data.D(resources, appPackageName, "gcm.n.body")
        if (!TextUtils.isEmpty(body)) {
            builder.f = gs0.b(body)
            val bigTextStyle = es0()
            bigTextStyle.c = gs0.b(body)
            builder.f(bigTextStyle)
        }

        val iconName = data.E("gcm.n.icon")
        // The icon is searched in this order: the named drawable, the named mipmap, the manifest
        // default, the app's own icon, and finally the system default app icon. Each candidate
        // must pass Py.a.
        val icon = run icon@{
            if (!TextUtils.isEmpty(iconName)) {
                var identifier = resources.getIdentifier(iconName, "drawable", appPackageName)
                if (identifier != 0 && Py.a(resources, identifier)) {
                    return@icon identifier
                }
                identifier = resources.getIdentifier(iconName, "mipmap", appPackageName)
                if (identifier != 0 && Py.a(resources, identifier)) {
                    return@icon identifier
                }
                Log.w("FirebaseMessaging", "Icon resource " + iconName + " not found. Notification will use default icon.")
            }
            var identifier = metaData.getInt("com.google.firebase.messaging.default_notification_icon", 0)
            if (identifier == 0 || !Py.a(resources, identifier)) {
                try {
                    identifier = appPackageManager.getApplicationInfo(appPackageName, 0).icon
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.w("FirebaseMessaging", "Couldn't get own application info: " + e)
                }
            }
            if (identifier == 0 || !Py.a(resources, identifier)) {
                identifier = android.R.drawable.sym_def_app_icon
            }
            identifier
        }
        builder.u.icon = icon

        var soundName = data.E("gcm.n.sound2")
        if (TextUtils.isEmpty(soundName)) {
            soundName = data.E("gcm.n.sound")
        }

        val soundUri: Uri? =
            when {
                TextUtils.isEmpty(soundName) -> null
                "default" != soundName && resources.getIdentifier(soundName, "raw", appPackageName) != 0 ->
                    Uri.parse("android.resource://" + appPackageName + "/raw/" + soundName)
                else -> RingtoneManager.getDefaultUri(2)
            }

        if (soundUri != null) {
            val notification = builder.u
            notification.sound = soundUri
            notification.audioStreamType = -1
            notification.audioAttributes = fs0.a(fs0.e(fs0.c(fs0.b(), 4), 5))
        }

        // The click target is chosen in this order: the click action, then gcm.n.link_android,
        // then gcm.n.link, then the app's launch intent. With none found, intent is null and no
        // content intent is set.
        val clickAction = data.E("gcm.n.click_action")
        val intent: Intent?

        if (!TextUtils.isEmpty(clickAction)) {
            intent = Intent(clickAction)
            intent.setPackage(appPackageName)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        } else {
            var link = data.E("gcm.n.link_android")
            if (TextUtils.isEmpty(link)) {
                link = data.E("gcm.n.link")
            }
            val linkUri = if (!TextUtils.isEmpty(link)) Uri.parse(link) else null

            if (linkUri != null) {
                intent = Intent("android.intent.action.VIEW")
                intent.setPackage(appPackageName)
                intent.data = linkUri
            } else {
                intent = appPackageManager.getLaunchIntentForPackage(appPackageName)
                if (intent == null) {
                    Log.w("FirebaseMessaging", "No activity found to launch app")
                }
            }
        }

        val contentIntent: PendingIntent?
        if (intent == null) {
            contentIntent = null
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val messageData = data.b as Bundle
            val extras = Bundle(messageData)
            // The extras keep the message's own data but drop every key under google.c., gcm.n. or
            // gcm.notification.
            for (key in messageData.keySet()) {
                if (!key.startsWith("google.c.") && !key.startsWith("gcm.n.") && !key.startsWith("gcm.notification.")) {
                    continue
                }
                extras.remove(key)
            }
            intent.putExtras(extras)
            if (data.v("google.c.a.e")) {
                intent.putExtra("gcm.n.analytics_data", data.I())
            }
            contentIntent = PendingIntent.getActivity(
                service,
                requestCode.incrementAndGet(),
                intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
        }
        builder.g = contentIntent

        // A dismiss broadcast is only attached when the analytics flag google.c.a.e is set; it
        // wraps the dismiss intent inside a receive intent aimed at this package.
        val deleteIntent: PendingIntent? = if (!data.v("google.c.a.e")) {
            null
        } else {
            val dismissIntent = Intent("com.google.firebase.messaging.NOTIFICATION_DISMISS").putExtras(data.I())
            PendingIntent.getBroadcast(
                service,
                requestCode.incrementAndGet(),
                Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(service.packageName)
                    .putExtra("wrapped_intent", dismissIntent),
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
        }
        if (deleteIntent != null) {
            builder.u.deleteIntent = deleteIntent
        }

        val colorValue = data.E("gcm.n.color")
        // The color comes from the message string first, then the manifest color resource. An
        // unparsable string or missing resource is logged and leaves the builder's color unset.
        val color: Int? = run color@{
            if (!TextUtils.isEmpty(colorValue)) {
                try {
                    return@color Color.parseColor(colorValue)
                } catch (e: IllegalArgumentException) {
                    Log.w("FirebaseMessaging", "Color is invalid: " + colorValue + ". Notification will use default color.")
                }
            }
            val colorRes = metaData.getInt("com.google.firebase.messaging.default_notification_color", 0)
            if (colorRes != 0) {
                try {
                    service.getColor(colorRes)
                } catch (e: Resources.NotFoundException) {
                    Log.w("FirebaseMessaging", "Cannot find the color resource referenced in AndroidManifest.")
                    null
                }
            } else {
                null
            }
        }

        if (color != null) {
            builder.o = color
        }

        // Sticky messages pass false here; local_only is copied as is.
        builder.d(16, !data.v("gcm.n.sticky"))
        builder.m = data.v("gcm.n.local_only")

        val ticker = data.E("gcm.n.ticker")
        if (ticker != null) {
            builder.u.tickerText = gs0.b(ticker)
        }

        var priority: Int? = data.w("gcm.n.notification_priority")
        // Example: priority 3 is logged and skipped. Visibility must be within -1..1 and the count
        // non-negative; values outside these ranges are dropped the same way.
        if (priority != null && (priority < -2 || priority > 2)) {
            Log.w(
                "FirebaseMessaging",
                "notificationPriority is invalid " + priority + ". Skipping setting notificationPriority."
            )
            priority = null
        }
        if (priority != null) {
            builder.j = priority
        }

        var visibility: Int? = data.w("gcm.n.visibility")
        if (visibility != null && (visibility < -1 || visibility > 1)) {
            Log.w("NotificationParams", "visibility is invalid: " + visibility + ". Skipping setting visibility.")
            visibility = null
        }
        if (visibility != null) {
            builder.p = visibility
        }

        var count: Int? = data.w("gcm.n.notification_count")
        if (count != null && count < 0) {
            Log.w(
                "FirebaseMessaging",
                "notificationCount is invalid: " + count + ". Skipping setting notificationCount."
            )
            count = null
        }
        if (count != null) {
            builder.i = count
        }

        val timestamp: Long? = data.C()
        if (timestamp != null) {
            builder.k = true
            builder.u.`when` = timestamp
        }

        val vibrate = data.F()
        if (vibrate != null) {
            builder.u.vibrate = vibrate
        }

        val light = data.y()
        if (light != null) {
            val ledColor = light[0]
            val onMs = light[1]
            val offMs = light[2]
            val notification = builder.u
            notification.ledARGB = ledColor
            notification.ledOnMS = onMs
            notification.ledOffMS = offMs
            // Bit 1 is set only when both the on and off durations are nonzero, and the other flag
            // bits are kept. Example: onMs 500 with offMs 0 clears bit 1.
            notification.flags = (if (onMs != 0 && offMs != 0) 1 else 0) or (1.inv() and notification.flags)
        }

        // Each default gets its own bit (sound 1, vibrate 2, lights 4). Example: sound plus lights
        // gives 5.
        var defaults = if (data.v("gcm.n.default_sound")) 1 else 0
        if (data.v("gcm.n.default_vibrate_timings")) {
            defaults = defaults or 2
        }
        builder.c(if (data.v("gcm.n.default_light_settings")) defaults or 4 else defaults)

        val tag = data.E("gcm.n.tag")
        // Without a tag, the uptime makes each notification's tag unique so none replaces another;
        // messages sharing a tag replace each other under id 0.
        val notificationTag = if (TextUtils.isEmpty(tag)) "FCM-Notification:" + SystemClock.uptimeMillis() else tag

        if (imageDownload != null) {
            // Waits at most five seconds for the image. A failure, interrupt or timeout still
            // posts the notification without the picture; interrupt and timeout close the
            // download, and the interrupt flag is set again.
            try {
                val task = imageDownload.c
                jQ1.i(task)
                val bitmap = QT1.b(task, 5L, TimeUnit.SECONDS) as Bitmap?
                builder.e(bitmap)
                val bigPictureStyle = ds0()
                val largeIcon: IconCompat?
                if (bitmap == null) {
                    largeIcon = null
                } else {
                    largeIcon = IconCompat(1)
                    largeIcon.b = bitmap
                }
                bigPictureStyle.c = largeIcon
                bigPictureStyle.d = null
                bigPictureStyle.e = true
                builder.f(bigPictureStyle)
            } catch (e: ExecutionException) {
                Log.w("FirebaseMessaging", "Failed to download image: " + e.cause)
            } catch (e: InterruptedException) {
                Log.w("FirebaseMessaging", "Interrupted while downloading image, showing notification without it")
                imageDownload.close()
                Thread.currentThread().interrupt()
            } catch (e: TimeoutException) {
                Log.w("FirebaseMessaging", "Failed to download image in time, showing notification without it")
                imageDownload.close()
            }
        }

        Log.isLoggable("FirebaseMessaging", 3)
        ((second as FirebaseMessagingService).getSystemService("notification") as NotificationManager)
            .notify(notificationTag, 0, builder.a())
        return true
    }

    override fun z() {}

    /**
     * Sends the installation request with the API key header, times it with requestTimer and
     * parses the reply; on success a new vP is stored in client.c and true is returned. A null
     * response or bad JSON records a status and returns false. logger.s runs once on every path,
     * before rethrow for unexpected errors.
     */
    override fun zza(): Boolean {
        val client = first as j22
        val installation = second as i22
        val timer = third as t22

        val statusRecorder = timer.e
        val logger = client.d
        val baseUrl = client.e
        val options = client.a

        val url = baseUrl + "/projects/PROJECT_NUMBER/installations"
        val headers = Headers.Builder().add("x-goog-api-key", options.a).build()
        val requestBody = EB.A(
            "{fid: '", installation.a,
            "', appId: 'APP_ID', authVersion: 'FIS_v2', sdkVersion: 'o:a:mlkit:1.0.0'}"
        )

        // The clock is read before the request, so the expiry is counted from when the request
        // started.
        val currentTimeMillis = System.currentTimeMillis()
        val requestTimer = t22()
        requestTimer.c()
        val response = client.a(headers, url, requestBody, timer, requestTimer)
        requestTimer.b()

        val created = run result@{
            if (response == null) {
                return@result false
            }
            try {
                val json: Nu1 = try {
                    rW1.b(response).b()
                } catch (e2: Exception) {
                    if (e2 !is IllegalStateException && e2 !is NullPointerException && e2 !is dv1) {
                        throw e2
                    }
                    Log.e("MLKitFbInstsRestClient", "Error parsing JSON object returned from <" + url + ">", e2)
                    val status = q12.RPC_RETURNED_MALFORMED_RESULT
                    requestTimer.a(status)
                    statusRecorder.e(status)
                    return@result false
                }

                try {
                    json.c("name").e()
                    val fid = i22(json.c("fid").e())
                    val refreshToken = json.c("refreshToken").e()
                    // A missing or non-object authToken fails here with a NullPointerException or
                    // ClassCastException and is recorded as an invalid result.
                    val authToken = json.a["authToken"] as Nu1
                    val token = authToken.c("token").e()
                    // Example: expiresIn "3600s" loses the trailing s, so the token expires 3600 *
                    // 1000 ms after the start time.
                    val expiresAt = java.lang.Long.parseLong(
                        authToken.c("expiresIn").e().replaceFirst(Regex("s$"), "")
                    ) * 1000L + currentTimeMillis
                    authToken.toString()
                    client.c = vP(fid, refreshToken, token, expiresAt)
                    return@result true
                } catch (e2: Exception) {
                    if (e2 !is IllegalStateException && e2 !is NullPointerException && e2 !is ClassCastException) {
                        throw e2
                    }
                    Log.e("MLKitFbInstsRestClient", "Error traversing JSON object returned from url <" + url + ">", e2)
                    val status = q12.RPC_RETURNED_INVALID_RESULT
                    requestTimer.a(status)
                    statusRecorder.e(status)
                }
            } catch (e2: Throwable) {
                logger.s(NW1.INSTALLATION_ID_FIS_CREATE_INSTALLATION, requestTimer)
                throw e2
            }
            false
        }

        logger.s(NW1.INSTALLATION_ID_FIS_CREATE_INSTALLATION, requestTimer)
        return created
    }
}
