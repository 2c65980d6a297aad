package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own small preference file. [keys] name its entries: keys[0] is the set of added
 * server addresses ("1,<host>,<http>,<https>,<tcp>,<timeMs>", fields encoded, see SecureKey).
 */
class ContextUtils(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("tgfcmnpr", Context.MODE_PRIVATE)

    val storage: ContextUtils
        get() = this

    fun getStringSet(key: String): Set<String?>? = prefs.getStringSet(key, null)?.toSet()

    fun putStringSet(key: String, values: Set<String>) {
        prefs.edit().putStringSet(key, values).apply()
    }

    companion object {
        @JvmField
        val keys = arrayOf("adaddr")
    }
}
