/*
 * Runs an editing block on a new mutable copy of the given preferences map and returns that copy,
 * so the block's edits go to the copy.
 */
package unnamed

import java.util.Collections

class EditPreferencesLambda(val block: suspend MutablePreferences.() -> Unit) : suspend (MutablePreferences) -> MutablePreferences {

    override suspend operator fun invoke(mutablePreferences: MutablePreferences): MutablePreferences {
        var mutablePreferences1 = MutablePreferences(Collections.unmodifiableMap(mutablePreferences.preferencesMap).toMutableMap(), false)

        block(mutablePreferences1)
        return mutablePreferences1
    }
}
