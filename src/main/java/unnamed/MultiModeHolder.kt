package unnamed

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Shared holder whose fields are interpreted according to [kind]: 3 the sign-in code template
 * (value the mask, extra the country, size the code length), 8 an Int preference delegate. The
 * library kinds are in MultiModeHolderInternals.kt.
 */
class MultiModeHolder : ReadWriteProperty<Any?, Int> {
    val kind: Int
    var extra: Any? = null
    var size: Int = 0
    var value: Any? = null

    constructor(binding: BaseDataWrapper, name: String, size: Int) {
        this.kind = 8
        this.extra = binding
        this.value = name
        this.size = size
    }

    constructor(textMask: String, phoneTemplate: CountryPhoneCode, size: Int) {
        this.kind = 3
        this.value = textMask
        this.extra = phoneTemplate
        this.size = size
    }

    /**
     * Delegates an Int property to SharedPreferences. The key is the name given at construction,
     * not the property name, and size is the default returned when the key is absent.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): Int {
        return readPreference(property)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
        writePreference(property, value)
    }

    fun readPreference(property: KProperty<*>): Int {
        val prefs = (((extra as BaseDataWrapper).delegate) as SharedPreferences)
        return prefs.getInt(value as String, size)
    }

    fun writePreference(property: KProperty<*>, value: Int) {
        val prefs = (((extra as BaseDataWrapper).delegate) as SharedPreferences)
        // apply() commits asynchronously, so the write returns before it reaches storage.
        prefs.edit().putInt(this.value as String, value).apply()
    }
}
