/*
 * Backs an Int property with one SharedPreferences key: reads return the stored value or the
 * default, and writes save it.
 */
package unnamed

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** One whole-number key in the holder's SharedPreferences; a missing key reads as [default]. */
class IntPreference(private val holder: BaseDataWrapper, private val name: String, private val default: Int) :
    ReadWriteProperty<Any?, Int> {

    /**
     * The cast runs on every access, so a holder delegate of another type throws
     * ClassCastException.
     */
    private val prefs: SharedPreferences
        get() = holder.delegate as SharedPreferences

    fun readPreference(property: KProperty<*>): Int = prefs.getInt(name, default)

    fun writePreference(property: KProperty<*>, value: Int) {
        // apply() updates memory at once and writes to disk in the background.
        prefs.edit().putInt(name, value).apply()
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): Int = readPreference(property)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) = writePreference(property, value)
}
