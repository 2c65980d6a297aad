package unnamed

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** One string-set key in the holder's SharedPreferences; null removes it, a missing key reads as null. */
class StringSetPreference(private val holder: BaseDataWrapper, private val name: String) :
    ReadWriteProperty<Any?, Set<String>?> {

    private val prefs: SharedPreferences
        get() = holder.delegate as SharedPreferences

    override fun getValue(thisRef: Any?, property: KProperty<*>): Set<String>? = prefs.getStringSet(name, null)?.toSet()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Set<String>?) {
        if (value == null) prefs.edit().remove(name).apply() else prefs.edit().putStringSet(name, value).apply()
    }
}
