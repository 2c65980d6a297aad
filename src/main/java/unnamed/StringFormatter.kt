package unnamed

import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections

/** String building, JSON index and null-check helpers under the names the callers use. */
object StringFormatter {
    /** [format] filled with the first [count] values of [args]; [label] names the call. */
    @JvmStatic
    fun format(args: Array<Any?>, count: Int, format: String, label: String): String =
        String.format(format, *args.copyOf(count))

    @JvmStatic
    fun format(prefix: String, value: Any?): String = prefix + value

    /** prefix, [first], [separator], [second], e.g. "marker_" 3 "_" 5 gives "marker_3_5". */
    @JvmStatic
    fun format(prefix: String, first: Any?, second: Any?, separator: String): String =
        prefix + first + separator + second

    @JvmStatic
    fun concat(first: String, second: Any?): String = first + second

    /** A builder that starts with the five parts, for the caller to append to. */
    @JvmStatic
    fun concat(a: String, b: String, c: String, d: String, e: String): StringBuilder =
        StringBuilder().append(a).append(b).append(c).append(d).append(e)

    @JvmStatic
    fun concatStrings(first: String, second: Any?): String = first + second

    @JvmStatic
    fun prepend(prefix: String, value: CharSequence?): String = prefix + value

    @JvmStatic
    fun wrap(value: Any?, prefix: String, suffix: String): String = prefix + value + suffix

    /** A base URL with a path after it; the path starts with its own slash. */
    @JvmStatic
    fun joinPath(base: String, path: String): String = base + path

    @JvmStatic
    fun joinUrl(base: String, path: String): String = base + path

    @JvmStatic
    fun combine(base: String, path: String): String = base + path

    @JvmStatic
    fun builderOf(value: String?): StringBuilder = StringBuilder().append(value)

    /** The builder with [value] and [suffix] appended, as a string. */
    @JvmStatic
    fun appendAndGet(builder: StringBuilder, value: Any?, suffix: String): String =
        builder.append(value).append(suffix).toString()

    /** The indices of [array] from [start] on. */
    @JvmStatic
    fun indices(array: JSONArray, start: Int): IntRange = start until array.length()

    @JvmStatic
    fun indexIterator(array: JSONArray, start: Int): IntIterator = indices(array, start).iterator()

    /**
     * Checks the value read before ([checked], named by [message]) and reads [key] of [json]
     * with optString, which never gives null.
     */
    @JvmStatic
    fun optStringChecked(checked: Any?, message: String, json: JSONObject, key: String, keyMessage: String): String {
        requireNotNull(checked) { message }
        return json.optString(key)
    }

    @JvmStatic
    fun <K, V> singletonMap(key: K, value: V): Map<K, V> = Collections.singletonMap(key, value)

    @JvmStatic
    fun <K, V> unmodifiableCopy(map: Map<K, V>): Map<K, V> = Collections.unmodifiableMap(HashMap(map))
}
