package unnamed

import android.content.SharedPreferences
import android.view.View

/**
 * One class in several roles, chosen by [kind]: 0 a float store kept in the preferences of a
 * [BaseDataWrapper] under a key prefix, 1 the payment settings helper over the city settings, 2 a
 * Google Pay gateway with its merchant id, and any other value a view binding (root and toolbar).
 */
class GatewayInfo {

    @JvmField
    val kind: Int

    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    /** A float store: values go to the wrapper's preferences as "[prefix][id]". */
    constructor(prefs: BaseDataWrapper, prefix: String) {
        kind = 0
        first = prefs
        second = prefix
    }

    /** The payment settings helper over the city settings interactor. */
    constructor(citySettings: Any) {
        kind = 1
        first = citySettings
        second = null
    }

    /** One Google Pay gateway, as the cards response lists it for a set of cities. */
    constructor(gateway: String, gatewayMerchantId: String) {
        kind = 2
        first = gateway
        second = gatewayMerchantId
    }

    /** A binding of an inflated layout: [root] and its toolbar. */
    constructor(kind: Int, root: View, toolbar: View?) {
        this.kind = kind
        first = root
        second = toolbar
    }

    val gateway: String get() = first as String

    val gatewayMerchantId: String get() = second as String

    val root: View get() = first as View

    val toolbar: View? get() = second as View?

    private fun preferences(): SharedPreferences = (first as BaseDataWrapper).delegate as SharedPreferences

    /** Stores [value] for [id]; a null value removes the entry. */
    fun put(id: Long, value: Float?) {
        val key = (second as String) + id
        val editor = preferences().edit()
        if (value == null) editor.remove(key) else editor.putFloat(key, value)
        editor.apply()
    }

    fun save(id: Long, value: Float) = put(id, value)

    /** The stored value for [id], or null when none was stored. */
    fun get(id: Long): Float? {
        val key = (second as String) + id
        val prefs = preferences()
        return if (prefs.contains(key)) prefs.getFloat(key, 0f) else null
    }

    companion object {
        /**
         * The balance can be refilled when the settings are loaded and list the currency of the
         * current city.
         */
        @JvmStatic
        fun isAvailable(utils: GatewayInfo): Boolean {
            val manager = utils.first as? CitySettingsManager ?: return false
            val settings = manager.loadFromCache() ?: return false
            val currencyId = settings.city?.currencyId ?: return false
            return settings.currencies.any { (it as? Country)?.id == currencyId }
        }
    }
}
