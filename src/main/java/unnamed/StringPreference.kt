/*
 * Binds one String key of the holder's SharedPreferences; readString, writeString and the delegate
 * operators all pass through get and set, so every path reads and writes alike.
 */
package unnamed

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** One text key in the holder's SharedPreferences; null removes it, a missing key reads as null. */
class StringPreference(private val holder: BaseDataWrapper, private val name: String) :
    ReadWriteProperty<Any?, String?> {

    /**
     * Fetched on every access; holder.delegate must be a SharedPreferences or the cast throws.
     */
    private val prefs: SharedPreferences
        get() = holder.delegate as SharedPreferences

    fun get(): String? = prefs.getString(name, null)

    fun set(value: String?) {
        // apply changes the in-memory value at once and writes to disk in the background.
        if (value == null) prefs.edit().remove(name).apply() else prefs.edit().putString(name, value).apply()
    }

    fun readString(property: KProperty<*>): String? = get()

    fun writeString(property: KProperty<*>, value: String?) = set(value)

    override fun getValue(thisRef: Any?, property: KProperty<*>): String? = get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) = set(value)
}
