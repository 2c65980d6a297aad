/*
 * Holds preference values by StoreKey in a map, which keeps insertion order when built with the
 * one-argument constructor. setPreference throws IllegalStateException once frozen is set. A null
 * value removes the key, and sets are stored as unmodifiable copies. Two instances are equal when
 * their maps are equal, and toString prints one key=value pair per line inside braces.
 */
package unnamed

import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

class MutablePreferences(
    val preferencesMap: MutableMap<StoreKey, Any>,
    startFrozen: Boolean,
) {

    constructor(startFrozen: Boolean) : this(LinkedHashMap(), startFrozen)

    /**
     * Once set, every further mutation is rejected.
     */
    private val frozen = AtomicBoolean(startFrozen)

    /**
     * The cast is unchecked, so asking for the wrong type fails only where the caller uses the
     * value.
     */
    fun <T> getPreference(key: StoreKey): T? {
        @Suppress("UNCHECKED_CAST")
        return preferencesMap[key] as T?
    }

    fun <T> setPreference(key: StoreKey, value: T?) {
        check(!frozen.get()) {
            "Do mutate preferences once returned to DataStore."
        }

        if (value == null) {
            preferencesMap.remove(key)
        } else {
            setUnchecked(key, value)
        }
    }

    private fun setUnchecked(key: StoreKey, value: Any) {
        preferencesMap[key] = when (value) {
            // Sets are copied into an unmodifiable set so that later changes
            // to the caller's set don't reach the stored value.
            is Set<*> -> Collections.unmodifiableSet(value.toSet())
            else -> value
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is MutablePreferences && preferencesMap == other.preferencesMap
    }

    override fun hashCode(): Int {
        return preferencesMap.hashCode()
    }

    override fun toString(): String {
        return preferencesMap.entries.joinToString(
            prefix = "{\n",
            postfix = "\n}",
            separator = ",\n"
        ) { "  ${it.key}=${it.value}" }
    }
}
