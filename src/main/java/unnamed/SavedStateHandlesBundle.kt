package unnamed

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistry

/**
 * A [SavedStateRegistry.SavedStateProvider] that manages the saving and restoration of the
 * [SavedStateHandlesStore] of a [ViewModelStoreOwner].
 *
 * It lazily initializes the [SavedStateHandlesStore] to ensure it is only created when accessed.
 *
 * @property savedStateRegistry Registry used to retrieve saved state bundles.
 */
class SavedStateHandlesBundle(
    private val savedStateRegistry: SavedStateRegistry,
    viewModelStoreOwner: ViewModelStoreOwner
) : SavedStateRegistry.SavedStateProvider {

    private var restored = false
    private var restoredState: Bundle? = null

    // Created on first access
    private val providers: SavedStateHandlesStore by lazy {
        viewModelStoreOwner.toSavedStateHandlesStore()
    }

    /**
     * Collects the restored state and the current state of all [SavedStateHandlesStore] keys
     * into a new [Bundle].
     *
     * @return A [Bundle] containing the serialized state of all ViewModels.
     */
    override fun saveState(): Bundle {
        val initialState = emptyMap<String, Any?>()
        // Restored values go in first, so current provider state overrides any matching key.
        val bundle = bundleOf(*initialState.map { (key, value) -> key to value }.toTypedArray())
        restoredState?.let { bundle.putAll(it) }
        providers.providers.forEach { (key, storeHolder) ->
            (storeHolder.store.stateProvider as BundleProvider).saveState().let { providerState ->
                if (!providerState.isEmpty) {
                    bundle.putBundle(key, providerState)
                }
            }
        }
        // Clearing the flag lets the next restoreState call consume the registry again.
        restored = false
        return bundle
    }

    /**
     * Retrieves the previously saved state bundle from the registry, once, and merges it
     * into the restored state.
     */
    fun restoreState() {
        if (!restored) {
            val restoredStateOnly = savedStateRegistry
                .consumeRestoredStateForKey("androidx.lifecycle.internal.SavedStateHandlesProvider")
            val initialState = emptyMap<String, Any?>()
            val combinedState = bundleOf(*initialState.map { (key, value) -> key to value }.toTypedArray())
                .apply {
                    restoredState?.let { overridden -> putAll(overridden) }
                    // Registry values go in last, replacing earlier restored values under the same
                    // key.
                    restoredStateOnly?.let { restored -> putAll(restored) }
                }
            this.restoredState = combinedState
            // Set before the lazy store is touched, so it is built after the restored state is in
            // place.
            restored = true
            // Creates the store if it does not exist yet
            providers
        }
    }
}
