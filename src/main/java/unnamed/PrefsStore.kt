package unnamed

import android.content.Context
import android.content.SharedPreferences
import ru.seltetia.cydera.GfApplication

/**
 * Values by key in the preferences file of the app's first versions (the package's default
 * file). Values read or written are kept in [cache]; clearing the cache only makes the next read
 * go to the file again. [kind] tells the stores apart.
 */
open class PrefsStore(val kind: Int) {
    val cache: MutableMap<String, Any?> = HashMap()

    private val prefs: SharedPreferences
        get() = GfApplication.appContext.let {
            it.getSharedPreferences(it.packageName + "_preferences", Context.MODE_PRIVATE)
        }

    @Suppress("UNCHECKED_CAST")
    private fun <T> read(key: String, load: (SharedPreferences) -> T): T = synchronized(cache) {
        if (cache.containsKey(key)) cache[key] as T else load(prefs).also { cache[key] = it }
    }

    fun contains(key: String): Boolean = synchronized(cache) { cache[key] != null } || prefs.contains(key)

    fun getBoolean(key: String, default: Boolean): Boolean =
        if (contains(key)) read(key) { it.getBoolean(key, default) } else default

    fun getFlag(key: String, default: Boolean): Boolean = getBoolean(key, default)

    fun getString(key: String, default: String?): String? =
        if (contains(key)) read(key) { it.getString(key, default) } else default

    fun getLong(key: String, default: Long): Long =
        if (contains(key)) read(key) { it.getLong(key, default) } else default

    fun getInt(key: String, default: Int): Int =
        if (contains(key)) read(key) { it.getInt(key, default) } else default

    /** Stored as a Float (see putFloat), so about seven significant digits come back. */
    fun getDouble(key: String, default: Float): Double =
        (if (contains(key)) read(key) { it.getFloat(key, default) } else default).toDouble()

    /** Writes a Boolean, Int, Long, Float or String; null removes the key. */
    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
        synchronized(cache) { cache[key] = value }
    }

    fun putBoolean(key: String, value: Boolean) = put(key, value)

    fun putFlag(key: String, value: Boolean?) = put(key, value)

    fun putLong(key: String, value: Long) = put(key, value)

    fun putInt(key: String, value: Int) = put(key, value)

    fun putFloat(key: String, value: Float) = put(key, value)

    fun putString(key: String, value: String?) = put(key, value)

    fun remove(key: String) = put(key, null)
}
