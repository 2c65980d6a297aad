/*
 * Builds a saved-state Bundle from a source whose expected type is chosen by kind: 0 and 1
 * delegate to the source itself, and any other kind flattens an ItemBinding2.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.y

class BundleProvider(@JvmField val source: Any, @JvmField val kind: Int) : BundleSource {
    override fun toBundle(): Bundle {
        // If kind does not match the source's actual type, the cast throws ClassCastException.
        return when (kind) {
            0 -> BundleFactory.saveState(source as BundleFactory)
            1 -> (source as y).Z()
            else -> {
                val source = source as ItemBinding2

                // Write the current state flow values and provider bundles back before saving
                for ((key, flow) in source.stateFlows.toMap()) {
                    source.putValue(flow.value, key)
                }

                for ((key, provider) in source.providers.toMap()) {
                    source.putValue(provider.toBundle(), key)
                }

                val extraEntries: Map<String, Any?> = source.extras
                val pairs = extraEntries.map { (key, value) -> key to value }

                // The extras are read after the writes above and spread as key/value pairs into
                // one Bundle.
                pairsToBundle(*pairs.toTypedArray())
            }
        }
    }
}
