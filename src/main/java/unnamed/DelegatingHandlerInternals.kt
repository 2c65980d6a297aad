/*
 * Holds two untyped slots, primary and secondary, and each method casts them to the types it
 * needs, so which methods can be called depends on what the instance was built with. The lookup
 * methods lock on secondary and read from primary. Component discovery reads a Context and a class
 * holder. The request-manager path uses a lifecycle-keyed map. The insets listener reuses a Rect
 * as scratch space. A slot of the wrong type fails with ClassCastException only when a method
 * casts it.
 */
package unnamed

/*
 * Library roles moved verbatim out of DelegatingHandler (rule 3): WorkManager's start-stop token
 * lookups and DependencyDao query, Glide's animated-image decoder, request-manager retriever and
 * header builder, Firebase component discovery, a reactive single observer with its error consumer,
 * a task-completion callback, FontsContract's typeface result hand-off and ViewPager's window-insets
 * listener. Nothing in the app builds these roles; their obfuscated classes are not in the tree.
 * Needs E31, uu0, Ju0, Js1, Pm0, el1, C51, Ev0, x6, UI, Gq1, i01, VL, Oz, a50, XU0, UU0, EG1, me0,
 * iT0, eh1, we0, kJ0, F12, Ce0, U60, s00, Ja, g71, E20, up, xa1, b21, ya1, A31, TW, fI1, Zz, di1.
 */

import androidx.core.view.WindowInsetsCompat
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.database.Cursor
import android.graphics.ImageDecoder
import android.graphics.Rect
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.os.BaseBundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import androidx.work.impl.WorkDatabase_Impl
import java.io.IOException
import java.util.Collections
import java.util.Locale
import kotlin.math.min

class DelegatingHandlerInternals : E31, uu0, Ju0, Js1 {
    var primary: Any? = null
    var secondary: Any? = null

    /**
     * secondary becomes a fresh private object, and it is the only monitor for containsId,
     * getWorkSpec, getWorkSpecsForId and getWorkSpecInfo, so those four lookups on this instance
     * never overlap.
     */
    constructor(delegate: Pm0) {
        primary = delegate
        secondary = Any()
    }
    /**
     * Nothing is checked here; a mismatched pair fails at the first call that casts the slot.
     */
    constructor(primary: Any?, secondary: Any?) {
        this.primary = primary
        this.secondary = secondary
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun decodeAnimatedDrawable(source: ImageDecoder.Source,
                                   targetWidth: Int,
                                   targetHeight: Int,
                                   options: Ev0): x6 {
            val drawable: Drawable = ImageDecoder.decodeDrawable(source,
                UI(targetWidth, targetHeight, options)
            )
            // decodeDrawable can return a still drawable for a single-frame image, and that case
            // is turned into the declared IOException instead of a wrong return type.
            if (drawable !is AnimatedImageDrawable) {
                throw IOException(
                    "Received unexpected drawable type for animated image, failing: " + drawable
                )
            }
            return x6(drawable, 0)
        }
    }

    /**
     * secondary must be a String; the result is the object returned by primary's e(), after i()
     * has been called on it, and primary itself is not reassigned.
     */
    override fun a(value: Gq1): i01 {
        val builder = (primary as i01).e()
        builder.i(secondary as String, value)
        return builder
    }

    override fun b(vl: VL) {
        (primary as E31).b(vl)
    }

    fun containsId(id: el1): Boolean {
        // A null secondary throws NullPointerException before any lock is taken.
        return synchronized(secondary!!) {
            ((primary as Pm0).b as LinkedHashMap<*, *>).containsKey(id)
        }
    }

    fun discoverComponentRegistrars(): ArrayList<Oz> {
        val components = ArrayList<Oz>()

        val retriever = secondary as a50
        val context = primary as Context
        val componentRegistrar = retriever.b as Class<*>
        var metadata: BaseBundle? = null
        // A missing PackageManager, a null ServiceInfo and NameNotFoundException all leave
        // metadata null, which gives an empty list below rather than an exception.
        try {
            val packageManager = context.packageManager
            if (packageManager == null) {
                Log.w("ComponentDiscovery", "Context has no PackageManager.")
            } else {
                val info: ServiceInfo? = packageManager.getServiceInfo(
                    ComponentName(context, componentRegistrar), PackageManager.GET_META_DATA)
                if (info == null) {
                    Log.w("ComponentDiscovery", componentRegistrar.toString() + " has no service info.")
                } else {
                    metadata = info.metaData
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w("ComponentDiscovery", "Application info not found.")
        }

        val key: List<String>
        if (metadata == null) {
            Log.w("ComponentDiscovery", "Could not retrieve metadata, returning empty list of registrars.")
            key = Collections.emptyList()
        } else {
            val names = ArrayList<String>()
            key = names
            // A key counts only when it has the prefix and its value equals the registrar string
            // exactly. For example, a key of the prefix followed by "com.example.FooRegistrar"
            // yields "com.example.FooRegistrar". Result order follows the Bundle's key iteration.
            for (value in metadata.keySet()) {
                if ("com.google.firebase.components.ComponentRegistrar" == metadata.get(value) &&
                    value.startsWith("com.google.firebase.components:")
                ) {
                    names.add(value.substring("com.google.firebase.components:".length))
                }
            }
        }
        for (klass in key) {
            components.add(
                Oz(klass, 0)
            )
        }

        return components
    }

    fun getDependentWorkSpecIds(id: String): ArrayList<String> {
        val sql = "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?"
        val status = XU0.a(1, sql)
        // The statement's parameters are 1-based, so index 1 binds the single prerequisite_id
        // placeholder.
        status.n(1, id)
        val database: UU0 = primary as WorkDatabase_Impl
        database.b()
        val cursor: Cursor = EG1.e(database, status, false)
        // finally closes the cursor and calls status.j() even if reading a row throws.
        try {
            // The list is presized to the cursor's row count, so appending never needs to grow it.
            val alSubTemp = ArrayList<String>(cursor.getCount())
            while (cursor.moveToNext()) {
                alSubTemp.add(cursor.getString(0))
            }
            return alSubTemp
        } finally {
            cursor.close()
            status.j()
        }
    }

    fun getOrCreateRequestManager(context: Context,
                                  glide: com.bumptech.glide.a,
                                  lifecycle: me0,
                                  childFragmentManager: androidx.fragment.app.y,
                                  isParentVisible: Boolean): iT0 {
        eh1.a()
        eh1.a()
        @Suppress("UNCHECKED_CAST")
        val managers = primary as HashMap<me0, iT0>
        // There is one manager per lifecycle. On a hit, context, glide and isParentVisible are
        // ignored and the cached manager is returned.
        val managerInstance = managers[lifecycle]
        if (managerInstance == null) {
            val lifecycleWrapper = we0(lifecycle)
            val requestManagerFactory = secondary as kJ0
            val treeNode = F12(this, childFragmentManager)
            val created = iT0(
                glide,
                lifecycleWrapper,
                treeNode,
                context
            )
            // The new manager is cached before the listener is attached to its lifecycle wrapper.
            managers[lifecycle] = created
            lifecycleWrapper.g(Ce0(this, lifecycle))
            // Only a newly created manager gets b(), and only when the parent is visible.
            if (isParentVisible) {
                created.b()
            }
            return created
        }
        return managerInstance
    }

    fun addHeader(name: String, value: String?) {
        val namesAndValues = (secondary as U60).b
        if (name.isEmpty()) throw IllegalArgumentException("name is empty")
        // Every character must be printable ASCII (0x20 to 0x7e). For example, a tab at index 3
        // fails with "Unexpected char 0x09 at 3 …", and names are checked before the null value.
        for (i in 0 until name.length) {
            val c = name[i]
            require(!(c < '\u0020' || c >= '\u007f')) {
                java.lang.String.format(
                    Locale.US,
                    "Unexpected char %#04x at %d in header name: %s", c.code, i, name
                )
            }
        }
        require(value != null) { "value == null" }
        for (i in 0 until value.length) {
            val c = value[i]
            require(!(c < '\u0020' || c >= '\u007f')) {
                java.lang.String.format(
                    Locale.US,
                    "Unexpected char %#04x at %d in header value: %s",
                    c.code, i, value
                )
            }
        }
        // an existing header with the same name is replaced
        var i = 0
        // namesAndValues is flat, holding name, value, name, value, so names sit at even indexes.
        while (i < namesAndValues.size) {
            // The comparison ignores case, so "Accept" also removes an existing "accept" pair.
            if (name.equals(namesAndValues.get(i) as String, ignoreCase = true)) {
                namesAndValues.removeAt(i)
                namesAndValues.removeAt(i)
                // After a pair is removed, the next pair moves into index i. Stepping back 2 makes
                // the following += 2 look at i again.
                i -= 2
            }
            i += 2
        }
        namesAndValues.add(name)
        // Control characters were already rejected, so the trim removes only surrounding spaces: "
        // gzip " becomes "gzip".
        namesAndValues.add(value.trim { it <= ' ' })
    }

    fun onTypefaceResult(result: s00) {
        val executor = secondary as Ja
        val callback = primary as g71
        val resultCode = result.b
        // A code of 0 hands the typeface on, and any other code is passed on as is. Both go
        // through the executor rather than calling the callback directly.
        if (resultCode == 0) {
            val typeface = result.a
            executor.execute(E20(6, callback, typeface))
            return
        }
        executor.execute(up(callback, resultCode, 0))
    }

    fun getWorkSpec(id: el1): C51? {
        return synchronized(secondary!!) {
            (primary as Pm0).m(id)
        }
    }

    fun getWorkSpecsForId(
        workSpecId: String
    ): List<*> {
        return synchronized(secondary!!) {
            (primary as Pm0).n(workSpecId)
        }
    }

    fun getWorkSpecInfo(id: el1): C51 {
        return synchronized(secondary!!) {
            (primary as Pm0).p(id)
        }
    }

    /**
     * The task argument is not read; completion only removes primary from secondary's map.
     */
    override fun onComplete(task: xa1) {
        @Suppress("UNCHECKED_CAST")
        ((secondary as b21).c as MutableMap<Any?, Any?>).remove(primary as ya1)
    }

    override fun onError(error: Throwable) {
        var err = error
        // The consumer runs first, and the downstream onError is reached whether or not the
        // consumer throws.
        try {
            ((secondary as A31).c as TW).accept(err)
        } catch (r: Throwable) {
            // If the consumer throws, its throwable is passed to fI1.a, and the downstream
            // receives a Zz built from the original error and that throwable.
            fI1.a(r)
            err = Zz(error, r)
        }

        (primary as E31).onError(err)
    }

    /**
     * Success skips the error consumer and goes straight to primary.
     */
    override fun onSuccess(value: Any?) {
        (primary as E31).onSuccess(value)
    }

    override fun p(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val enclosingView: ViewGroup = secondary as ViewPager
        val result = di1.i(view, insets)
        // When result.a.m() is true, the insets are returned untouched and the Rect is left as it
        // was.
        if (result.a.m()) {
            return result
        }
        (primary as Rect).let {
            it.left = result.b()
            it.top = result.d()
            it.right = result.c()
            it.bottom = result.a()
        }
        for (i in 0 until enclosingView.childCount) {
            // Each child is dispatched the same parent insets. Each side of the Rect then keeps
            // the smallest value seen: a parent top of 48 with children reporting 48 and 0 ends at
            // 0.
            val r = di1.b(enclosingView.getChildAt(i), result)
            (primary as Rect).let {
                it.left = min(r.b(), it.left)
                it.top = min(r.d(), it.top)
                it.right = min(r.c(), it.right)
                it.bottom = min(r.a(), it.bottom)
            }
        }
        return result.f(
            (primary as Rect).left,
            (primary as Rect).top,
            (primary as Rect).right,
            (primary as Rect).bottom
        )
    }
}
