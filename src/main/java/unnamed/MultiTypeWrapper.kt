/*
 * Wraps one target object in a class that implements many unrelated callback and binding
 * interfaces. Each constructor fixes a type code and builds or stores the target. Each override
 * casts target to the class it expects, so calling a method that does not match the constructor
 * used fails at that cast. Among the overrides, only onSuccess reads type. A companion keeps a
 * lazily created, synchronized shared instance of type 0 built from a Context, and a DEFAULT
 * instance of type 1 with no target.
 */
package unnamed

import androidx.viewbinding.ViewBinding
import android.content.ClipDescription
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.TotalCaptureResult
import android.net.Uri
import android.os.BadParcelableException
import android.os.Build
import android.os.Bundle
import android.os.NetworkOnMainThreadException
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeoutException
import org.json.JSONException
import ru.seltetia.cydera.ui.view.FontableTextView

/**
 * Shared implementation of several callbacks; [type] selects which behaviour
 * the wrapped [target] belongs to.
 */
class MultiTypeWrapper : rf0, uu0, CommandListener, an0, ViewBinding,
    E61, vm1, FlagSource, ScrollListener, CS0, s20, ExtraFragmentConduit {

    /**
     * Fixed at construction; constructors without a type argument hard-code it, for example 29,
     * 15, 21 or 27.
     */
    val type: Int
    /**
     * Set by every constructor except the type-and-tag one, which leaves it null.
     */
    var target: Any? = null

    /**
     * tag is never read.
     */
    constructor(type: Int, tag: Byte) {
        this.type = type
    }

    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    constructor(context: Context?, type: Int) {
        this.type = type
        when (type) {
            24 -> {
                target = o9(context, 3, false)
            }

            25 -> {
                // Flag 128 is PackageManager.GET_META_DATA, so the manifest meta-data is loaded; a
                // null bundle becomes Bundle.EMPTY so that getSessionsEnabledFlag always has a
                // Bundle to read.
                val metaData = context!!.packageManager.getApplicationInfo(context.packageName, 128).metaData
                target = metaData ?: Bundle.EMPTY
            }

            else -> {
                // Every type other than 24 and 25 takes this branch, including the 0 used by
                // getInstance, and stores the preferences store as target for clear().
                val prefsStore = PrefsStore.a(context)
                target = prefsStore
                prefsStore.b()
                val defaultAccount = prefsStore.e("defaultGoogleSignInAccount")
                // A null or empty account name skips the lookup; otherwise the options key is
                // built by PrefsStore.f from the prefix and the account name, a stored value is
                // parsed, the parsed options are not kept, and a JSONException is swallowed.
                if (!TextUtils.isEmpty(defaultAccount)) {
                    val storedOptions = prefsStore.e(PrefsStore.f("googleSignInOptions", defaultAccount))
                    if (storedOptions != null) {
                        try {
                            GoogleSignInOptions.c(storedOptions)
                        } catch (ignored: JSONException) {
                        }
                    }
                }
            }
        }
    }

    constructor(optionsAvailabilityHelper: OptionsAvailabilityHelper) {
        type = 29
        target = optionsAvailabilityHelper
    }

    constructor(polygonCollectionManager: AndroidContext) {
        type = 15

        target = PolygonCollection(polygonCollectionManager)
    }

    constructor(googleMap: DelegateHolder) {
        type = 21
        target = googleMap
    }

    constructor() {
        type = 27
        target = cp0(500L)
    }

    constructor(output: WireOutput) {
        type = 10
        // Passes output to vb0.a together with the name "output" before it is stored.
        vb0.a(output, "output")
        target = output
        // Links the output back to this wrapper, which writeMessage later hands to schema.f as
        // output.a.
        output.a = this
    }

    constructor(quirks: ko) {
        type = 18

        target = quirks.d(CaptureSessionOnClosedNotCalledQuirk::class.java) as CaptureSessionOnClosedNotCalledQuirk?
    }

    constructor(contentUri: Uri?, description: ClipDescription?, linkUri: Uri?) {
        type = 23

        // API 25 and above build a Pa0; older versions build a FeatureCardBinding with the extra
        // argument 16.
        target = if (Build.VERSION.SDK_INT >= 25)
            Pa0(contentUri, description, linkUri)
        else
            FeatureCardBinding(contentUri, description, linkUri, 16)
    }

    constructor(targetRect: BubbleDrawable?, context: Context) {
        // context is unused; only the drawable is kept, for applyShadow.
        type = 22

        target = targetRect
    }

    constructor(preferences: DefaultPreferences?) {
        type = 11

        target = preferences
    }

    constructor(count: Int) {
        type = 28
        // bumpTableVersions later treats target as a G51 whose value is an IntArray.
        target = ls1.a(IntArray(count))
    }

    override fun onStart(notification: TaskConfig) {
        (this.target as Si).c?.`a`(notification)
    }

    override fun onStop(notification: TaskConfig) {
    }

    /**
     * Forwards to the conduit held in the target's b field; onError, and onSuccess for every type
     * except 14, forward the same way.
     */
    override fun finish() {
        ((this.target as Zl0).b as ExtraFragmentConduit).finish()
    }

    /**
     * Sorts the given list in place with the target comparator and returns that same list
     * instance, not a copy.
     */
    override fun apply(input: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val items = input as MutableList<Any?>
        @Suppress("UNCHECKED_CAST")
        Collections.sort(items, target as SortComparator as Comparator<Any?>)
        return items
    }

    override fun attach(d: VL) {
        YL.e(this.target as Zl0, d)
    }

    override fun onCaptureCompleted(result: TotalCaptureResult?) {
    }

    /**
     * Does nothing unless the display holds both a message in j and a value in k; only then is b
     * called on k.
     */
    override fun displayInAppMessage() {
        val display = (this.target as dX).h
        val message = display.j
        if (message != null && display.k != null) {
            @Suppress("UNUSED_VARIABLE")
            val messageData = message.b
            Log.isLoggable("FIAM.Display", 4)
            (display.k as RL).b()
        }
    }

    /**
     * Forwards the positions unchanged, as do the other item-range callbacks below.
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        (target as androidx.recyclerview.widget.c).notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Drops every callback and message posted with um as token, which is the token scheduleNext
     * uses for its delayed runnable.
     */
    override fun cancelPending(
        um: Result2?,
        item: MenuItem?
    ) {
        (this.target as rt).f.removeCallbacksAndMessages(um)
    }

    /**
     * Returns true only when it closed the view.
     */
    override fun performDismiss(view: View): Boolean {
        val drawer = this.target as DrawerLayout
        // Only an unlocked drawer view is closed.
        if (DrawerLayout.k(view) && drawer.f(view) != 2) {
            drawer.b(view)
            return true
        }
        return false
    }

    override fun getRoot(): View {
        return this.target as FontableTextView
    }

    /**
     * Clamps to at least 1.0, matching getMinZoom: a missing value or 0.5 gives 1.0, while 4.0
     * stays 4.0.
     */
    override fun getMaxZoom(): Float {
        val maxZoom = (this.target as Dq).a(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) as Float?
        return if (maxZoom == null) 1.0f else if (maxZoom < 1.0f) 1.0f else maxZoom
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        (target as androidx.recyclerview.widget.c).notifyItemRangeInserted(positionStart, itemCount)

    }

    override fun getMinZoom(): Float {
        return 1.0f
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        (target as androidx.recyclerview.widget.c).notifyItemRangeRemoved(positionStart, itemCount)

    }

    /**
     * Finds the entry whose b is um and posts a runnable built with the entry after it, to run 200
     * ms later with um as token; if um is not listed, nothing is scheduled.
     */
    override fun scheduleNext(
        um: Result2?,
        bn: bn0?
    ) {
        val menuPopup = this.target as rt
        val handler = menuPopup.f
        // A null token clears everything pending on the handler, including runnables posted for
        // other entries, before the search.
        handler.removeCallbacksAndMessages(null)
        val showingMenus = menuPopup.h
        val size = showingMenus.size
        var i = 0
        var index = -1
        while (true) {
            if (i >= size) break
            if (um === (showingMenus[i] as qt).b) {
                index = i
                break
            }
            i++
        }
        if (index != -1) {
            val nextIndex = index + 1
            // With three entries and um at index 2, next is null and the runnable receives null.
            val next = if (nextIndex < showingMenus.size) showingMenus[nextIndex] as qt else null
            val runnable = z(1, this, next, bn, um)
            val uptime = SystemClock.uptimeMillis() + 200L
            handler.postAtTime(runnable, um, uptime)
        }
    }

    override fun onUpdate(notification: TaskConfig) {
    }

    override fun onEvent(event: fq?) {

    }

    /**
     * Both paths return QT1.e(null); with null settings the method only logs, otherwise it calls
     * bE.a on the controller, then m.j and q.d.
     */
    override fun handleAppSettings(arg: Any?): P22 {
        val settings = arg as l11?
        val continuation = this.target as rs0
        if (settings == null) {
            Log.w(
                "FirebaseCrashlytics",
                "Received null app settings at app startup. Cannot send cached reports",
                null
            )
            return QT1.e(null as Void?)
        }
        val controller = continuation.c as bE
        bE.a(controller)
        controller.m.j(null, controller.e.b as ME)
        controller.q.d(null)
        return QT1.e(null as Void?)
    }

    override fun onError(error: Throwable?) {
        ((target as Zl0).b as ExtraFragmentConduit).onError(error)
    }

    /**
     * A TimeoutException goes to d as an error; any other failure, null included, is reported
     * through b as an empty list, so callers see no results rather than an error.
     */
    override fun onFailure(e: Throwable?) {
        val completer = target as Callback4
        if (e is TimeoutException) {

            completer.d(e)
        } else {
            completer.b(Collections.EMPTY_LIST)
        }
    }

    /**
     * For type 14 the Callback4 target gets a mutable copy of the list, so later changes to the
     * caller's list do not reach it.
     */
    override fun onSuccess(t: Any?) {
        when (type) {
            14 -> {
                val list = t as List<*>
                val copy: MutableList<Any?> = ArrayList(list)
                (target as Callback4).b(copy)
            }

            else -> {
                ((target as Zl0).b as ExtraFragmentConduit).onSuccess(t)
            }
        }
    }

    /**
     * Fits the target's view v below the top inset by updating its margins, keeps a guard view C
     * sized to the top margin, and, unless H is set, passes the insets on to v with a top of 0
     * whenever the guard is shown.
     */
    override fun applyWindowInsets(v: View, inputInsets: InsetsCompat): InsetsCompat {
        val systemTop = inputInsets.d()
        var showGuard = false
        var marginsChanged = false
        val drawerCloseButton = target as H7
        val closeButton = drawerCloseButton.k
        var newTopMargin = inputInsets.d()
        val flp = drawerCloseButton.v
        if (flp != null && flp.layoutParams is ViewGroup.MarginLayoutParams) {
            val mlp = drawerCloseButton.v.layoutParams as ViewGroup.MarginLayoutParams
            if (drawerCloseButton.v.isShown) {
                if (drawerCloseButton.T0 == null) {
                    drawerCloseButton.T0 = Rect()
                    drawerCloseButton.U0 = Rect()
                }
                val channelBoundsTmp = drawerCloseButton.T0
                val sourceBoundsTmp = drawerCloseButton.U0
                // Rect.set takes left, top, right, bottom, so b, d, c and a are read in that
                // order; f at the end takes the same order.
                channelBoundsTmp.set(inputInsets.b(), inputInsets.d(), inputInsets.c(), inputInsets.a())
                val decor = drawerCloseButton.A
                if (Build.VERSION.SDK_INT >= 29) {
                    // Read only so that the helper class is initialised.
                    Ti1.a
                    Ri1.a(decor, channelBoundsTmp, sourceBoundsTmp)
                } else {
                    // Before API 29, View.computeFitSystemWindows is looked up by reflection only
                    // once, with Ti1.a marking the attempt; the call is skipped while Ti1.b is
                    // null, and invocation errors are swallowed, leaving the rect as the raw
                    // insets.
                    if (!Ti1.a) {
                        Ti1.a = true
                        try {
                            Ti1.b = View::class.java.getDeclaredMethod(
                                "computeFitSystemWindows",
                                Rect::class.java,
                                Rect::class.java
                            )
                            if (!Ti1.b.isAccessible) {
                                Ti1.b.isAccessible = true
                            }
                        } catch (e: NoSuchMethodException) {
                        }

                    }
                    val method = Ti1.b
                    if (method != null) {
                        try {
                            method.invoke(decor, channelBoundsTmp, sourceBoundsTmp)
                        } catch (e: Exception) {
                        }

                    }
                }
                val top = channelBoundsTmp.top
                val left = channelBoundsTmp.left
                val right = channelBoundsTmp.right
                val decor2 = drawerCloseButton.A
                // Read only so that the helper class is initialised.
                ViewInsetsRegistry.a
                val rootWindowInsets = Vh1.a(decor2)
                // The root insets' b and c become the guard's left and right margins, or 0 when
                // the decor has no root insets.
                val defaultTop = if (rootWindowInsets != null) rootWindowInsets.b() else 0
                val defaultRight = if (rootWindowInsets != null) rootWindowInsets.c() else 0
                if (mlp.topMargin != top || mlp.leftMargin != left || mlp.rightMargin != right) {
                    mlp.topMargin = top
                    mlp.leftMargin = left
                    mlp.rightMargin = right
                    marginsChanged = true
                }
                // The guard is created only once, on the first pass where the fitted top is
                // positive, with visibility 8 and a height equal to the top margin.
                if (top > 0
                    && drawerCloseButton.C == null
                ) {
                    drawerCloseButton.C = View(closeButton)
                    drawerCloseButton.C!!.visibility = 8
                    val lp =
                        FrameLayout.LayoutParams(-1, mlp.topMargin, 51)
                    lp.leftMargin = defaultTop
                    lp.rightMargin = defaultRight
                    drawerCloseButton.A.addView(drawerCloseButton.C, -1, lp)
                } else {
                    val staticTopMargin = drawerCloseButton.C
                    if (staticTopMargin != null) {
                        val lp2 =
                            staticTopMargin.layoutParams as ViewGroup.MarginLayoutParams
                        // Later passes reassign the guard's layout params only when its height or
                        // side margins differ from the current values.
                        if (lp2.height != mlp.topMargin || lp2.leftMargin != defaultTop || lp2.rightMargin != defaultRight) {
                            lp2.height = mlp.topMargin
                            lp2.leftMargin = defaultTop
                            lp2.rightMargin = defaultRight
                            drawerCloseButton.C!!.layoutParams = lp2
                        }
                    }
                }
                val ttv = drawerCloseButton.C
                showGuard = ttv != null
                // The background is recoloured only while the guard is not visible, choosing one
                // colour resource when the window requests a light status bar and the other
                // otherwise.
                if (ttv != null && ttv.visibility != View.VISIBLE) {
                    val ttv2 = drawerCloseButton.C
                    ttv2.setBackgroundColor(
                        if (ttv2.windowSystemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0) closeButton.getColor(
                            2131099654
                        ) else closeButton.getColor(
                            2131099653
                        )
                    )
                }
                // Unless H is set, a shown guard takes over the top inset: a top of 60 with a
                // guard becomes 0 before the insets reach v.
                if (!drawerCloseButton.H && showGuard) {
                    newTopMargin = 0
                }
            } else if (mlp.topMargin != 0) {
                mlp.topMargin = 0
                marginsChanged = true
            }
            // v's layout params are reassigned only when a margin changed.
            if (marginsChanged) {
                drawerCloseButton.v.layoutParams = mlp
            }
        }
        // Runs even when v is missing or hidden; showGuard then stays false and an existing guard
        // gets visibility 8.
        val ttv3 = drawerCloseButton.C
        if (ttv3 != null) {
            val visibility: Int
            if (showGuard) {
                visibility = 0
            } else {
                visibility = 8
            }
            ttv3.visibility = visibility
        }
        var insets = inputInsets
        // Only the top is replaced; left, right and bottom pass through unchanged.
        if (systemTop != newTopMargin) {
            val firstSystemInset = insets.b()
            val secondSystemInset = insets.c()
            val bottomInset = insets.a()
            insets = insets.f(firstSystemInset, newTopMargin, secondSystemInset, bottomInset)
        }
        val apply = ViewInsetsRegistry.i(v, insets)
        return apply
    }

    override fun onItemRangeChanged(
        positionStart: Int,
        itemCount: Int,
        payload: Any?
    ) {
        (target as androidx.recyclerview.widget.c).notifyItemRangeChanged(positionStart, itemCount, payload)

    }

    override fun onReady() {
    }

    /**
     * h = 2b + c + 2d and i = 2b + 2d, truncated to Int; for example b=4, c=10, d=3 gives h=24 and
     * i=14. The shadow uses radius d with no offset, and the same drawable is returned.
     */
    fun applyShadow(): BubbleDrawable {
        val drawable = target as BubbleDrawable
        drawable.h =
            (drawable.b * 2 + drawable.c + drawable.d * 2).toInt()
        drawable.i = (drawable.b * 2 + drawable.d * 2).toInt()
        drawable.j.setShadowLayer(drawable.d, 0.0f, 0.0f, Color.parseColor("#40000000"))
        return drawable
    }

    suspend fun awaitResult(collector: ChangedKeysCollector): Nothing {
        (this.target as G51).a(collector)
    }

    fun getSessionsEnabledFlag(): Boolean? {
        val bundle = this.target as Bundle
        // Returns null when the key is absent, so callers can tell an unset flag from false.
        return if (bundle.containsKey("firebase_sessions_enabled")) {
            bundle.getBoolean("firebase_sessions_enabled")
        } else null
    }

    /**
     * Retry loop: reads the current array, builds a new one with 1 added at each index in
     * tableIds, and repeats until flow.i returns true for the value read and the new array. For
     * example, [3,0,7] with {0,2} becomes [4,0,8]. Ids outside the array's range are ignored, and
     * an empty set does nothing.
     */
    fun bumpTableVersions(tableIds: Set<Int>) {
        if (tableIds.isNotEmpty()) {
            val flow = target as G51
            var current: Any?
            var updated: IntArray
            do {
                current = flow.value
                val firstArray = current as IntArray
                val length = firstArray.size
                // A fresh array is built on each attempt, so the array held by the flow is never
                // modified and a failed attempt leaves no partial change.
                updated = IntArray(length)
                for (i in 0 until length) {
                    updated[i] = if (tableIds.contains(i)) firstArray[i] + 1 else firstArray[i]
                }
                if (current == null) {
                    current = EmptySentinels.c
                }
            } while (!flow.i(current, updated))
        }
    }

    fun registerEventListener(db: DB1) {
        val bz = target as Bz1
        val yz: wz1
        // The duplicate check and the insert share the lock on bz.e, so one db is never added
        // twice; a duplicate only logs and returns.
        synchronized(bz.e) {
            var i = 0
            while (i < bz.e.size) {
                if (db == (bz.e.get(i) as Pair<*, *>).first) {
                    Log.w(bz.a, "OnEventListener already registered.")
                    return
                }
                i++
            }
            yz = wz1(db)
            bz.e.add(Pair(db, yz))
        }
        // Direct registration through h is tried first; if h is null or throws one of the listed
        // exceptions, a Wz1 task with code 3 is handed to bz.f instead.
        if (bz.h != null) {
            try {
                bz.h.registerOnMeasurementEventListener(yz)
                return
            } catch (e2: RemoteException) {
            } catch (e2: BadParcelableException) {
            } catch (e2: IllegalArgumentException) {
            } catch (e2: IllegalStateException) {
            } catch (e2: NetworkOnMainThreadException) {
            } catch (e2: NullPointerException) {
            } catch (e2: SecurityException) {
            } catch (e2: UnsupportedOperationException) {
            }
            Log.w(
                bz.a,
                "Failed to register event listener on calling thread. Trying again on the dynamite thread."
            )
        }
        val task = Wz1(bz, yz, 3)
        bz.f(task)
    }

    @Throws(IOException::class)
    fun writeMessage(i: Int, o: Any?, schema: qY0) {
        val output = target as WireOutput
        val message = o as W?
        output.y(i, 3)
        schema.f(message, output.a)
        output.y(i, 4)
    }

    @Synchronized
    fun clear() {
        val prefsStore = target as PrefsStore
        val lock = prefsStore.a
        // Holds both this wrapper's monitor and the store's lock a while clearing all entries; the
        // finally block releases the lock even if clearing throws.
        lock.lock()
        try {
            prefsStore.b.edit().clear().apply()
        } finally {
            lock.unlock()
        }
    }

    companion object {
        /**
         * Set by getInstance on first use; as a public field, other code can also replace or reset
         * it.
         */
        @JvmField
        var instance: MultiTypeWrapper? = null

        /**
         * Type 1 with a null target.
         */
        @JvmField
        val DEFAULT = MultiTypeWrapper(1, 0.toByte())

        /**
         * Synchronized, so concurrent first calls create only one instance, of type 0, the
         * preferences-store branch; later calls return it and ignore the context passed.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(
            context: Context
        ): MultiTypeWrapper {
            val current = instance
            if (current != null) {
                return current
            }
            val created = MultiTypeWrapper(context, 0)
            instance = created
            return created
        }

        @JvmStatic
        @Synchronized
        fun getApplicationInstance(
            context: Context
        ): MultiTypeWrapper {
            // Passes the application context to getInstance, where it is used only if no instance
            // exists yet.
            val applicationContext = context.applicationContext
            return getInstance(applicationContext)
        }
    }
}
