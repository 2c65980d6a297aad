/*
 * Keeps a set of ints in SharedPreferences as strings under key "of". getIntSet drops entries that
 * don't parse, and setInSet adds or removes one value. Removing from an absent set writes nothing.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

class OptionsPrefs(context: Context, key: String) :
    BaseApiClient(context, key) {

    fun getIntSet(): Set<Int> {
        return (delegate as SharedPreferences).getStringSet("of", null)?.mapNotNull { it.toIntOrNull() }?.toSet() ?: setOf()
    }

    fun setInSet(newValue: Int, add: Boolean) {
        val prefs = delegate as SharedPreferences
        val values = prefs.getStringSet("of", null)?.toMutableSet() ?: if (add) mutableSetOf(newValue.toString()) else return
        if (add) values.add(newValue.toString()) else values.remove(newValue.toString())
        prefs.edit().putStringSet("of", values).apply()
    }
}
