/*
 * Backs a Long property with one SharedPreferences key; the delegate methods and the named helpers
 * all go through get and set.
 */
package unnamed

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** One number key in the holder's SharedPreferences; a missing key reads as 0. */
class LongPreference(private val holder: BaseDataWrapper, private val name: String) :
    ReadWriteProperty<Any?, Long> {

    /**
     * Read on each access, so a change of the holder's delegate is picked up.
     */
    private val prefs: SharedPreferences
        get() = holder.delegate as SharedPreferences

    fun get(): Long = prefs.getLong(name, 0L)

    fun set(value: Long) {
        // apply stores the value in memory at once, so get sees it, and writes to disk in the
        // background.
        prefs.edit().putLong(name, value).apply()
    }

    fun readPreference(property: KProperty<*>): Long = get()

    fun writePreference(property: KProperty<*>, value: Long) = set(value)

    override fun getValue(thisRef: Any?, property: KProperty<*>): Long = get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) = set(value)
}
