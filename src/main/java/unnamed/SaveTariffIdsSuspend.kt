package unnamed

import android.content.SharedPreferences

/**
 * Ids are kept as decimal strings because a SharedPreferences string set holds only strings, and
 * order is lost.
 */
class SaveTariffIdsSuspend(private val tariffManager: TariffManager, private val tariffIds: Set<Int>){
    // Stores the ids as strings under one key; an empty set removes the key.
    suspend fun invoke(){
        val prefs = tariffManager.prefs.preferences as SharedPreferences
        if (tariffIds.isEmpty()) {
            prefs.edit().remove("kdftis").apply()
        } else {
            val acc = ArrayList<String>(tariffIds.size)
            for (item in tariffIds) acc.add(item.toString())
            prefs.edit().putStringSet("kdftis", acc.toSet()).apply()
        }
    }
}
