/*
 * Exposes one stored boolean as a delegated property, reading and writing under a fixed key
 * through the holder's delegate, cast to SharedPreferences on every access.
 */
package unnamed

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BooleanPref(private val holder: BaseDataWrapper, private val name: String, private val defaultValue: Boolean) :
        ReadWriteProperty<Any?, Boolean> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean =
            (holder.delegate as SharedPreferences).getBoolean(name, defaultValue)

    /**
     * apply() updates the in-memory value at once and writes to disk asynchronously.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        (holder.delegate as SharedPreferences).edit().putBoolean(name, value).apply()
    }
}
