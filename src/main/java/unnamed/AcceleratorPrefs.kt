package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * Per-order values of the auto accelerator, keyed by the order id. [cache] is the store the
 * order parser reads the accelerated amount from.
 */
class AcceleratorPrefs(context: Context) : BaseDataWrapper(context, "accelerator_prefs") {

    val cache: AcceleratorPrefs
        get() = this

    /** The stored value of [orderId] as parsed by [parse]; null when absent or unparsable. */
    fun getIntOrNull(orderId: Long, parse: (String) -> Int?): Int? =
        (delegate as SharedPreferences).getString(orderId.toString(), null)?.let(parse)

    fun removeOrderFromAutoAccelerator(orderId: Long) {
        (delegate as SharedPreferences).edit().remove(orderId.toString()).apply()
    }
}
