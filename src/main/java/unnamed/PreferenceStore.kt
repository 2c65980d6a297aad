package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * One of the app's named preference files, e.g. the payment settings ("tgfpstp": the chosen
 * payment, `dpid`). Number delegates read and write through [preferences].
 */
open class PreferenceStore(context: Context, fileName: String) : BaseDataWrapper(context, fileName) {
    val prefs: SharedPreferences
        get() = delegate as SharedPreferences

    fun clear() = clearPrefs()
}
