/*
 * Gathers unrelated roles in one class, each picked by the constructor that sets kind and target.
 * Every method casts the shared target to the type its role expects, so a method called on an
 * object built for another role fails with ClassCastException. Notification methods read a Bundle
 * copy (kind 13): getBundleValue does the key lookup, and the typed getters and getLocalizedString
 * build on it. The stream, camera, layout, settings, encoder, gRPC and listener methods each
 * forward to their own target.
 */
package unnamed

/*
 * Rule 3: the library roles R8 merged into MultiAdapter, moved here verbatim: Firebase Messaging's
 * notification params, Crashlytics settings parsing, the Firebase JSON encoder, a gRPC GET stream,
 * Glide's rewindable stream, a futures completer, CameraX image-reader forwarding, RecyclerView
 * layout offsets, an Rx error consumer, a WorkManager and a map polygon-collection role, a Task
 * success listener and a toggle forwarder (ToggleHost). Their classes are not in the tree and nothing
 * in the app builds these kinds. This file stays out of the build (left-out.txt).
 */

import androidx.viewbinding.ViewBinding
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.work.impl.WorkDatabase
import java.io.IOException
import java.io.InputStream
import java.io.StringWriter
import java.util.MissingFormatArgumentException
import java.util.concurrent.Executor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.fragment.ProfileMenuFragment
import ru.seltetia.cydera.ui.screens.address.PickAddressOnMapActivity
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity
import ru.seltetia.cydera.ui.screens.radar.arcartracking.RadarArCarTrackingActivity
import ru.seltetia.cydera.ui.view.FontableTextView

class MultiAdapterInternals(
    @JvmField val kind: Int,
) : StreamRewinder, CompleterResolver, ImageListenerRegistry, ValueFunction, w90, CommandListener, Listener, LayoutHelper {
    /**
     * Public and mutable: roles that no constructor here sets read whatever was assigned to this
     * field directly.
     */
    @JvmField
    var target: Any? = null

    constructor(function: ResultResumeCallback) : this(1) {
        target = function
    }

    constructor(polygonCollectionManager: AndroidContext) : this(0) {
        target = PolygonCollection(polygonCollectionManager)
    }

    constructor(stream: InputStream, pool: yh0) : this(5) {
        // The mark is set at once, so reset (further below) can return to the stream's first byte
        // as long as no more than 5242880 (5 × 1024 × 1024) bytes have been read.
        val rewindable = RewindableStream(stream, pool)
        target = rewindable
        // 5 MiB mark limit
        rewindable.mark(5242880)
    }

    constructor(workDatabase: WorkDatabase) : this(3) {
        target = workDatabase
    }

    constructor(bundle: Bundle?) : this(13) {
        // Copying the Bundle means later changes to the caller's bundle do not reach these
        // lookups; a null bundle throws NullPointerException with the message "data".
        target = Bundle(bundle ?: throw NullPointerException("data"))
    }

    override fun setResult(completer: FutureCompleter): Any {
        val future = target as FutureAggregator<Any?>
        // A second call finds completer already set and fails here, so the completer is attached
        // at most once.
        AssertUtil.checkState("The result can only set once!", future.completer == null)
        future.completer = completer
        return "ListFuture[$this]"
    }

    override fun accept(value: Any?) = (target as ValueSink<Any?>).accept(value)

    fun getLocKey(key: String) = getBundleValue(key + "_loc_key")

    // Falls back to the "gcm.notification." form of a missing "gcm.n." key
    fun getBundleValue(key: String): String? {
        val bundle = target as Bundle
        // A missing "gcm.n." key is retried in the long form: for example, "gcm.n.title" becomes
        // "gcm.notification.title". If neither form is present, getString returns null for the
        // original key.
        if (!bundle.containsKey(key) && key.startsWith("gcm.n.")) key.apply {
            (if (!startsWith("gcm.n.")) this else replace("gcm.n.", "gcm.notification.")).takeIf { bundle.containsKey(it) }?.let { return bundle.getString(it) }
        }
        return bundle.getString(key)
    }

    companion object {
        @JvmStatic
        fun isSilent(bundle: Bundle): Boolean = "1" == bundle.getString("gcm.n.e") || "1" == bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))

        @JvmStatic
        fun stripGcmPrefix(key: String) = if (key.startsWith("gcm.n.")) key.substring(6) else key

        @JvmStatic
        fun wrap(image: CameraImage?): SettableImage? = image?.run { SettableImage(this, Size(getWidth(), getHeight()), ImageMetadata(TimestampedInfo(null, TagSet.EMPTY, getInfo().timestamp))) }
    }

    /**
     * An absent or empty value gives null, and so does one that is not a whole number, after a
     * warning is logged.
     */
    val eventTime: Long? get() = getBundleValue("gcm.n.event_time").takeUnless { it.isNullOrEmpty() }?.run { try { toLong() } catch (e: NumberFormatException) { Log.w("NotificationParams", "Couldn't parse value of ${stripGcmPrefix("gcm.n.event_time")}($this) into a long"); null } }

    /**
     * Tries three sources in order: the literal value under key, then a string resource named by
     * key + "_loc_key" in packageName, formatted with key + "_loc_args" if present. It returns
     * null when no resource name is given, the name matches no resource, or the arguments do not
     * fill the format.
     */
    fun getLocalizedString(resources: Resources, packageName: String?, key: String): String? {
        val value = getBundleValue(key)
        if (!value.isNullOrEmpty()) return value
        val resourceKey = getLocKey(key)
        if (resourceKey.isNullOrEmpty()) return null
        val id = resources.getIdentifier(resourceKey, "string", packageName)
        if (id == 0) {
            Log.w("NotificationParams", "${stripGcmPrefix(key + "_loc_key")} resource not found: $key Default value will be used.")
            return null
        }
        val args = getLocArgs(key) ?: return resources.getString(id)
        return try {
            resources.getString(id, *args)
        } catch (e: MissingFormatArgumentException) {
            Log.w("NotificationParams",
                "Missing format argument for ${stripGcmPrefix(key)}: ${args.contentToString()} Default value will be used.", e)
            null
        }
    }

    val vibrateTimings: LongArray?
        get() {
            val array = getJsonArray("gcm.n.vibrate_timings") ?: return null
            try {
                // At least two entries are needed: [0, 500] gives a two-element array, while [500]
                // is logged and skipped. Non-numeric entries become 0 through optLong.
                if (array.length() > 1) return LongArray(array.length()).also { for (n in it.indices) it[n] = array.optLong(n) }
                throw JSONException("vibrateTimings have invalid length")
            } catch (e: JSONException) {
                Log.w("NotificationParams", "User defined vibrateTimings is invalid: $array. Skipping setting vibrateTimings.")
            } catch (e: NumberFormatException) {
                Log.w("NotificationParams", "User defined vibrateTimings is invalid: $array. Skipping setting vibrateTimings.")
            }
            return null
        }

    // Keeps only the analytics keys and the sender
    fun getAnalyticsParams(): Bundle {
        val data = target as Bundle
        val bundle = Bundle(data)
        // The loop walks the original's keys and removes them from the copy, so the set being
        // iterated is never changed. For example, {"google.c.a.e", "from", "title"} keeps only the
        // first two.
        for (key in data.keySet()) {
            if (!key.startsWith("google.c.a.") && key != "from") {
                bundle.remove(key)
            }
        }
        return bundle
    }

    @Throws(JSONException::class)
    fun parseSettings(json: JSONObject): SettingsData {
        val version = json.getInt("settings_version")
        val parser: SettingsParser
        // Only settings_version 3 gets JsonHandler; any other version logs an error and uses
        // MultiFunction(16). A missing version makes getInt throw JSONException.
        if (version != 3) {
            Log.e("FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version $version. Using default settings values.", null)
            parser = MultiFunction(16)
        } else {
            parser = JsonHandler(3)
        }
        return parser.parse(target as TimeSource, json)
    }

    fun setToggled(checked: Boolean) {
        val host = target as ToggleHost
        host.listener.onToggle(host.item, checked)
    }

    fun send(headers: HeaderMetadata?, payload: ByteArray?) {
        TraceMarker.startTask()
        try {
            (target as GrpcClientStream).run { var path = "/${method.fullName}"
                // With a payload, the call switches to GET and carries it as Base64 in the query:
                // "/" + fullName + "?" + encoded bytes. Without a payload, the path is just "/" +
                // fullName.
                if (payload != null) { useGet = true; path = "$path?${BaseEncoder.BASE64.encode(payload)}" }
                synchronized(state.lock) {
                    StreamState.streamHeaders(state, headers, path)
                }
            }
        } catch (e: Throwable) {
            // The original throwable is always rethrown; a failure in this trace step is only
            // attached to it as suppressed.
            try {
                TraceMarker.NO_OP.javaClass
            } catch (e2: Throwable) {
                e.addSuppressed(e2)
            }
            throw e
        }
        // closing the no-op trace task
        TraceMarker.NO_OP.javaClass
    }

    override fun a(): CameraImage? = wrap((target as SourceImageReader).a())

    override fun apply(o: Any?): Any? = ((target as FunctionHolder).function as MultiFunction).applyArgs(arrayOf(o))

    override fun release() { (target as RewindableStream).releaseBuffer() }

    override fun c(): Int = (target as SourceImageReader).c()

    override fun close() = (target as SourceImageReader).close()

    override fun d(): Int = (target as SourceImageReader).d()

    /**
     * The value e.F gives for the view, minus the item's top margin; getBottomOffset below adds
     * the bottom margin to the value from e.z instead.
     */
    override fun getTopOffset(view: View?): Int = (view?.layoutParams as ItemLayoutParams).let { androidx.recyclerview.widget.e.F(view) - it.topMargin }

    override fun f(): Int = (target as SourceImageReader).f()

    override fun g() = (target as SourceImageReader).g()

    override fun getSurface(): Surface? = (target as SourceImageReader).getSurface()

    override fun reset(): Any {
        // Returns the same stream object, rewound to the mark set in its constructor.
        val stream = target as RewindableStream
        stream.reset()
        return stream
    }

    override fun getItemCount(): Int = (target as androidx.recyclerview.widget.e).K()

    override fun getRemainingCount(): Int = (target as androidx.recyclerview.widget.e).run { o - H() }

    /**
     * The caller's listener is wrapped in a MultiplexCallback tied to this object before it is
     * registered with the executor.
     */
    override fun n(v: ImageAvailableListener?, executor: Executor?) = (target as SourceImageReader).n(MultiplexCallback(24, this, v), executor)

    override fun getChildAt(i: Int): View? = (target as androidx.recyclerview.widget.e).v(i)

    /**
     * The error is only logged and does not propagate.
     */
    override fun onError(e: Throwable?) { Logger.logError("ObserverToConsumerAdapter", "Unexpected error in Observable", e) }

    override fun onSuccess(o: Any?) {
        (target as ResultResumeCallback).invoke(o)
    }

    override fun p(): Int = (target as SourceImageReader).p()

    override fun getBottomOffset(view: View?): Int = androidx.recyclerview.widget.e.z(view) + (view?.layoutParams as ItemLayoutParams).bottomMargin

    override fun r(): CameraImage? = wrap((target as SourceImageReader).r())

    fun toJsonString(o: Any?): String {
        val writer = StringWriter()
        // Output is flushed before the text is read. An IOException is swallowed, so the result
        // holds whatever was written up to that point.
        try {
            (target as DataEncoderBuilder).run {
                JsonEncoderContext(writer, objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues).apply { add(o); finish(); this.writer.flush() }
            }
        } catch(e: IOException) { }
        return writer.toString()
    }

    /**
     * True for "1" or any case of "true"; a missing key gives false.
     */
    fun getBoolean(key: String) = getBundleValue(key).let { "1" == it || java.lang.Boolean.parseBoolean(it) }

    fun getInteger(key: String) = getBundleValue(key).takeUnless { it.isNullOrEmpty() }?.run { try { toInt() } catch (e: NumberFormatException) { Log.w("NotificationParams", "Couldn't parse value of ${stripGcmPrefix(key)}($this) into an int"); null } }

    /**
     * An absent or empty value gives null, and malformed JSON gives null after a warning.
     */
    fun getJsonArray(key: String): JSONArray? = getBundleValue(key).takeUnless { it.isNullOrEmpty() }?.run {
        try { JSONArray(this) } catch (e: JSONException) { Log.w("NotificationParams", "Malformed JSON for key ${stripGcmPrefix(key)}: $this, falling back to default"); null }
    }

    val lightSettings: IntArray?
        get() {
            val array = getJsonArray("gcm.n.light_settings") ?: return null
            val result = IntArray(3)
            try {
                // Exactly three entries are needed: a color string, then two ints, for example
                // ["#FF0000", 100, 200]. An unparseable color or one equal to -0x1000000 raises
                // IllegalArgumentException, and the setting is skipped.
                if (array.length() != result.size) throw JSONException("lightSettings don't have all three fields")
                result[0] = Color.parseColor(array.optString(0)).takeUnless { it == -0x1000000 }?.also { result[1] = array.optInt(1); result[2] = array.optInt(2) } ?: throw IllegalArgumentException("Transparent color is invalid")
                return result
            } catch (e: JSONException) {
                Log.w("NotificationParams", "LightSettings is invalid: $array. Skipping setting LightSettings")
            } catch (e: IllegalArgumentException) {
                Log.w("NotificationParams", "LightSettings is invalid: $array. ${e.message}. Skipping setting LightSettings")
            }
            return null
        }

    /**
     * Each array element is turned into a String with optString, so the format arguments are
     * always strings.
     */
    fun getLocArgs(key: String): Array<out Any?>? = getJsonArray(key + "_loc_args")?.let { array -> Array(array.length()) { "" }.also { for (n in it.indices) it[n] = array.optString(n) } }

    // Kind 16 of MultiAdapter.onStart, moved aside: the live OrderDetailsActivity has no in-app
    // notification view and registers no listener.
    fun onStartKind16(notification: AppNotification) {
        // Acts only when kind is 16 and does nothing for any other kind.
        when (kind) {
            16 -> (target as OrderDetailsActivity).appNotificationView?.show(notification)
        }
    }
}
