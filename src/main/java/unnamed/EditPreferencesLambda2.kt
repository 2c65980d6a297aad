/*
 * Reads the store's first preferences snapshot, copies its entries into a new mutable map, and
 * passes them back to the store through applyPreferences.
 */
package unnamed

import java.util.Collections

class EditPreferencesLambda2(private val store: PreferenceKeyValueStore) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val owner = store
        val preferences = FlowUtils.first(owner.dataStore.data) as MutablePreferences
        val map = Collections.unmodifiableMap(preferences.preferencesMap)
        val mutableMap = map.toMutableMap()
        owner.applyPreferences(MutablePreferences(mutableMap, true))
    }
}
