package unnamed

import android.content.SharedPreferences

/**
 * A family of values in the holder's SharedPreferences, one per key, each stored as text under
 * the family's prefix followed by the key. A missing key reads as null.
 */
class ObjectPref(private val holder: BaseDataWrapper, private val prefix: String) {

    private val prefs: SharedPreferences
        get() = holder.delegate as SharedPreferences

    fun get(key: Any?, decoder: (String) -> Any?): Any? = prefs.getString(prefix + key, null)?.let(decoder)

    fun put(key: Any?, value: Any?) {
        if (value == null) prefs.edit().remove(prefix + key).apply() else prefs.edit().putString(prefix + key, value.toString()).apply()
    }
}
