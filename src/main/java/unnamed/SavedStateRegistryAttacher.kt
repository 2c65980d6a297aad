/*
 * Attaches a saved-state registry to its owner exactly once, while the owner's lifecycle is still
 * INITIALIZED. It runs the attach callback first and then registers a lifecycle observer.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry

class SavedStateRegistryAttacher constructor(
    val owner: androidx.savedstate.SavedStateRegistryOwner, private val onAttach: LambdaDispatcher
) {

    var isRestored = false
    var restoredState: Bundle? = null
    var attached = false
    val lock = ConfigFactory(4)
    val keyToProviders = LinkedHashMap<String, androidx.savedstate.SavedStateRegistry.SavedStateProvider>()
    private var allowRestore = true

    fun performAttach() {

        // The cast throws if the owner's lifecycle is not a LifecycleRegistry.
        val lifecycle = this@SavedStateRegistryAttacher.owner.lifecycle as LifecycleRegistry
        // Lifecycle.State values are enum constants, so this identity check equals an equality
        // check, and any later state throws.
        if (lifecycle.currentState !== Lifecycle.State.INITIALIZED) {
            throw IllegalStateException(
                "Restarter must be created only during " + "owner's initialization stage"
            )
        }

        if (attached) {
            throw IllegalStateException("SavedStateRegistry was already attached.")
        }

        this@SavedStateRegistryAttacher.onAttach.invoke()

        this@SavedStateRegistryAttacher.owner.lifecycle.addObserver(LifecycleEventHandler(this, 2))
        // The flag is set only after the callback and the observer registration succeed, so a
        // throw in either leaves the attacher attachable again.
        attached = true
    }
}
