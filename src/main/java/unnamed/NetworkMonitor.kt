package unnamed

import android.content.Context
import kotlin.reflect.KProperty

/**
 * The service the user last chose: its city id (-1 while none is stored) and its code. The regions
 * interactor writes both on a persisted switch and restores them at start (PreferenceRestorer reads
 * them through [properties], index 0 the id and 1 the code).
 */
class NetworkMonitor(context: Context) : BaseDataWrapper(context, "tgfsrvp") {
    @JvmField
    val intPrefs = IntPreference(this, "sid", -1)

    @JvmField
    val stringPrefs = StringPreference(this, "scd")

    var serviceId: Int by intPrefs

    var serviceCode: String? by stringPrefs

    companion object {
        @JvmField
        val properties: Array<KProperty<*>> = arrayOf(NetworkMonitor::serviceId, NetworkMonitor::serviceCode)
    }
}
