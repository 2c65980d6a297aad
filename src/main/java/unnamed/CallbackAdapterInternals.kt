/*
 * Extension functions on CallbackAdapter that each switch on the adapter's kind. Each casts the
 * adapter's target to the type that kind expects and then acts on the argument: storing a future
 * completer, scanning trigger conditions, registering a provider listener, committing input-method
 * content, deleting a report file or checking a list of capture surfaces. The target and kind are
 * the only state these functions share. A kind that does not match its target fails with a
 * ClassCastException at the cast.
 */
package unnamed

/*
 * Library-internal roles moved out of CallbackAdapter (its obfuscated supertypes ev0, Tu0, AC,
 * BJ0, z91, uu0, v90, Yv, U71, Fa, t20, ZZ, qJ, fk0, ek0, rp, QC, Ls0 went with them): CameraX's
 * capture-session surface check, future completers and transforms, Firebase In-App Messaging's
 * trigger scans, Crashlytics' report sending, Firebase components' deferred providers, androidx.core's
 * InputConnectionCompat content commit and the map SDK's window-insets listener. Two more members
 * implemented obfuscated callbacks that nothing in the app registers and whose targets lack what
 * they read: a(enabled) (RadarActivity.getRadarPresenter().viewState.onEnabled()) and g()
 * (RadarArCarTrackingActivity.trackedCar / showTrackedCar); they wait here for those. The members are
 * here verbatim, written as extensions; the CameraX constructor is written as a factory function.
 * Their types are not in the tree and nothing in the app builds these roles. This file
 * stays out of the build (rule 3 on left-out.txt).
 */

import androidx.core.view.WindowInsetsCompat
import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import java.io.File
import java.util.ArrayList
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.Executor
import ru.alneria.sdk.map.MapView
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.screens.radar.arcartracking.RadarArCarTrackingActivity

    /**
     * Builds an adapter of kind 28 whose target is the surface list, which is the case apply's
     * else branch reads; owner is not passed on.
     */
    fun newCallbackAdapter(owner: g81, surfaces: ArrayList<*>): CallbackAdapter = CallbackAdapter(surfaces, 28)

    /**
     * Stores the completer in the target chosen by kind and returns a label for it. Every kind
     * other than 23 and 26 takes the w71 branch.
     */
    fun CallbackAdapter.A(completer: qp<Void>): Any {
        return when (kind) {
            23 -> {
                val listener = target as Hp
                listener.c = completer
                "RequestCompleteListener[" + listener + "]"
            }
            26 -> {
                val future = target as u71
                future.p = completer
                "SettableFuture hashCode: " + future.hashCode()
            }
            else -> {
                val surfaceOutput = target as w71
                surfaceOutput.k = completer
                "SurfaceOutputImpl close future complete"
            }
        }
    }

    fun CallbackAdapter.S(e: Exception) {
        target as AJ1
    }

    /**
     * Kind 6 gathers the non-empty trigger names of every condition of every content item into a
     * HashSet, so a name that repeats is counted once.
     */
    fun CallbackAdapter.accept(obj: Any?) {
        when (kind) {
            6 -> {
                val manager = target as I5
                val response = obj as gV
                val triggers = HashSet<String>()
                val iterator = response.y().iterator()
                while (iterator.hasNext()) {
                    for (condition in (iterator.next() as Er).B() as Iterable<Xy>) {
                        if (!TextUtils.isEmpty(condition.v().w())) {
                            triggers.add(condition.v().w())
                        }
                    }
                }
                // Going over 50 names only calls dM1.b(); the set is not trimmed, so every name
                // still reaches manager.c.g.
                if (triggers.size > 50) {
                    dM1.b()
                }
                triggers.toString()
                dM1.a()
                manager.c.g(triggers)
            }
            else -> {
                val helper = target as Na1
                val response = obj as gV
                val prefs = helper.a
                // Once helper.b is true, this branch ignores every later response.
                if (!helper.b) {
                    // The increment only runs while helper.c is true, because && stops early. When
                    // d starts at 0, the fifth such response makes d 5, which clears c and writes
                    // fresh_install as false, so counting stops.
                    if (helper.c && ++helper.d >= 5) {
                        helper.c = false
                        prefs.a("fresh_install", false)
                    }
                    // The first item whose y() is true sets helper.b and writes test_device. The
                    // break keeps these writes from repeating within the same response.
                    for (content in response.y()) {
                        if ((content as Er).y()) {
                            helper.b = true
                            prefs.a("test_device", true)
                            dM1.b()
                            break
                        }
                    }
                }
            }
        }
    }

    fun CallbackAdapter.applyFunction(t: Any?): Any {
        val function = target as vF
        return function.invoke(t) as WK0
    }

    fun CallbackAdapter.c(value: tZ) {
        ((target as Pm0).b as JL0).a = CallbackAdapter(value, 18)
    }

    /**
     * Kind 19 only keeps the provided value. Other kinds add the listener to the holder's set and
     * then attach an Fs continuation to the task, run on the holder's executor.
     */
    fun CallbackAdapter.e(provider: UM0<*>) {
        when (kind) {
            19 -> (target as YM0).a = provider.get()
            else -> {
                val listener = target as hE
                val holder = (provider.get() as hS0).b("firebase").i
                (holder.e as MutableSet<Any?>).add(listener)
                val task = (holder.b as vA).b()
                task.c(holder.d as Executor, Fs(holder, task, listener, 19))
                Log.isLoggable("FirebaseCrashlytics", 3)
            }
        }
    }

    fun CallbackAdapter.h(w: w90) {
        val owner = target as wo0
        // Only the counter update holds owner.a; i(w) runs after the lock is released.
        synchronized(owner.a) {
            owner.c += 1
        }
        owner.i(w)
    }

    /**
     * Returns true only when di1.j returns null.
     */
    fun CallbackAdapter.i(contentInfo: Ao1, flags: Int, opts: Bundle?): Boolean {
        var opts = opts
        val view = target as N7
        val sdk = Build.VERSION.SDK_INT
        // On API 25 and later with flag bit 1 set, permission is requested first; if that throws,
        // the method returns false and commits nothing.
        if (sdk >= 25 && (flags and 1) != 0) {
            try {
                (contentInfo.b as Qa0).n()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val inputContentInfo =
                ((contentInfo.b as Qa0).y() as Parcelable)
            // Extras are written into a new Bundle, either fresh or copied from opts, so the
            // caller's Bundle is left unchanged.
            opts = if (opts == null) {
                Bundle()
            } else {
                Bundle(opts)
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
        }
        val info = contentInfo.b as Qa0
        val clip = ClipData(info.description, ClipData.Item(info.i()))
        val builder: DC
        // On API 31 and later the Oy builder is used; below that the EC builder gets the same clip
        // and the same source value 2 set directly.
        if (sdk >= 31) {
            builder = Oy(clip, 2)
        } else {
            val compatBuilder = EC()
            builder = compatBuilder
            compatBuilder.b = clip
            compatBuilder.c = 2
        }
        builder.f(info.o())
        builder.setExtras(opts)
        return di1.j(view, builder.build()) == null
    }

    /**
     * The result depends only on task.h(). When the task succeeded, a report file that cannot be
     * deleted is logged but the result is still true.
     */
    fun CallbackAdapter.j(task: xa1<*>): Any {
        target as Ic1
        val enqueued: Boolean
        if (task.h()) {
            val report = task.f() as oe
            report.b
            Log.isLoggable("FirebaseCrashlytics", 3)
            val file: File = report.c
            val deleted = file.delete()
            enqueued = true
            if (deleted) {
                file.path
                Log.isLoggable("FirebaseCrashlytics", 3)
            } else {
                Log.w("FirebaseCrashlytics", "Crashlytics could not delete report file: " + file.path, null)
            }
        } else {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.e())
            enqueued = false
        }
        return enqueued
    }

    /**
     * Kinds 0 to 3 share the q70 target and kind 4 uses C. Every other kind is treated as R21.
     */
    fun CallbackAdapter.onSuccess(result: Any?) {
        when (kind) {
            0, 1, 2, 3 -> (target as q70).invoke(result)
            4 -> (target as C).invoke(result)
            else -> (target as R21).invoke(result)
        }
    }

    /**
     * Passes the view and insets straight to MapView.d and returns its insets unchanged.
     */
    fun CallbackAdapter.p(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val mapView = target as MapView
        return MapView.d(mapView, view, insets)
    }

    /**
     * ON_FOREGROUND matches at once when content.y() is true. Otherwise the first condition whose
     * w() string or v().w() equals the name returns true. An empty condition list returns false.
     */
    fun CallbackAdapter.test(obj: Any?): Boolean {
        val eventName = target as String
        val content = obj as Er
        if (eventName == "ON_FOREGROUND" && content.y()) {
            return true
        }
        for (condition in content.B() as Iterable<Xy>) {
            if (condition.w().toString() == eventName) {
                dM1.a()
                return true
            }
            if (condition.v().w().equals(eventName)) {
                dM1.a()
                return true
            }
        }
        return false
    }

    /**
     * Kind 15 forwards the argument to the function. Every other kind checks the surface list.
     */
    fun CallbackAdapter.apply(obj: Any?): tf0 {
        when (kind) {
            15 -> {
                val function = target as vF
                return function.invoke(obj) as tf0
            }
            else -> {
                val surfaces = target as ArrayList<*>
                val list = obj as List<*>
                Objects.toString(list)
                YL1.a("SyncCaptureSessionBase")
                // An empty list fails with an IllegalArgumentException wrapped in H90 instead of
                // being thrown.
                if (list.isEmpty()) {
                    val e = IllegalArgumentException("Unable to open capture session without surfaces")
                    return H90(e, 1)
                }
                // The null's index is looked up in the adapter's own surface list, so the two
                // lists must share their order. For example, a null at index 2 names surfaces[2].
                // Only the first null is reported.
                if (list.contains(null)) {
                    val deferrableSurface = surfaces[list.indexOf(null)] as pJ
                    val throwable = oJ("Surface closed", deferrableSurface)
                    return H90(throwable, 1)
                }
                return Rq1.c(list)
            }
        }
    }

    /**
     * Does nothing when enabled is false.
     */
    fun CallbackAdapter.a(enabled: Boolean) {
        val activity = target as RadarActivity
        if (enabled) {
            activity.getRadarPresenter().viewState.onEnabled()
        }
    }

    /**
     * A null tracked car leaves the screen as it is.
     */
    fun CallbackAdapter.g() {
        val activity = target as RadarArCarTrackingActivity
        val car = activity.trackedCar
        if (car != null) {
            activity.showTrackedCar(car)
        }
    }
