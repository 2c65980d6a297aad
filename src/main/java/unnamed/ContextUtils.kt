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

    /** Adds the settings' server entries to the stored set; a new entry replaces a stored one for the same host. */
    fun saveAddedAddresses(addresses: List<*>) {
        val added = addresses.filterIsInstance<SecureKey>()
        val hosts = added.map { it.decrypted().key }.toSet()
        val kept = getStringSet(keys[0]).orEmpty().filterNotNull().filter { ServerListParser.parseServerEntry(it)?.key !in hosts }
        putStringSet(keys[0], (kept + added.map { it.serialize() }).toSet())
    }

    companion object {
        @JvmField
        val keys = arrayOf("adaddr")
    }
}
