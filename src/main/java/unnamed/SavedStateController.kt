/*
 * Saves and restores component state for a registry. performSave merges any restored bundle that
 * is still pending with each provider's fresh state, all under one key. performRestore must run
 * once and before the owner starts, and it pulls that key back out.
 */
package unnamed

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle

class SavedStateController(val registry: SavedStateRegistryAttacher) {

    fun performSave(outBundle: Bundle) {
        val impl = registry
        val initialState = emptyMap<String, Any?>()
        val pairs: Array<Pair<String, Any?>> = if (initialState.isEmpty()) {
            emptyArray()
        } else {
            initialState.map { (key, value) -> key to value }.toTypedArray()
        }
        val bundle = bundleOf(*pairs)
        // Unconsumed restored state is copied first, so providers write over any matching keys.
        impl.restoredState?.let { bundle.putAll(it) }
        synchronized(impl.lock) {
            for ((key, provider) in impl.keyToProviders) {
                bundle.putBundle(key, provider.saveState())
            }
        }
        // An empty bundle writes nothing, so outBundle gets no entry when nothing was saved.
        if (!bundle.isEmpty) {
            outBundle.putBundle(SAVED_COMPONENTS_KEY, bundle)
        }
    }

    val savedStateProvider = SavedStateRegistry(registry)

    fun performRestore(bundle: Bundle?) {
        val impl = registry
        val owner = impl.owner
        if (!impl.attached) {
            impl.performAttach()
        }
        check(!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${owner.lifecycle.currentState}"
        }
        // A second call fails through check with an IllegalStateException.
        check(!impl.isRestored) { "SavedStateRegistry was already restored." }
        var restoredState: Bundle? = null
        if (bundle != null && bundle.containsKey(SAVED_COMPONENTS_KEY)) {
            restoredState = bundle.getBundle(SAVED_COMPONENTS_KEY)
        }
        impl.restoredState = restoredState
        impl.isRestored = true
    }

    companion object {
        private const val SAVED_COMPONENTS_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key"
    }
}
