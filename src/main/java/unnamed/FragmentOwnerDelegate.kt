/*
 * Lets a fragment-backed object serve as its own lifecycle, saved-state and view-model-store
 * owner, creating the lifecycle registry and saved-state controller only on first use. The
 * lifecycle, savedStateRegistry and viewModelStore getters each call ensureInitialized before
 * returning. handleLifecycleEvent does not call it, so one of those getters must be read first.
 * Creation extras are rebuilt on each read and point the saved-state key at the fragment but the
 * view-model-store key at this delegate.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.Fragment

/**
 * Lifecycle, saved state and view model store owner backed by a fragment.
 */
class FragmentOwnerDelegate(
    val fragment: Fragment,
    val store: ViewModelStore,
    val readyCallback: androidx.fragment.app.j,
) : DefaultViewModelCreationExtrasOwner, SavedStateOwner,
    ViewModelStoreOwner {
    /**
     * Both stay null until ensureInitialized runs, and are then set together.
     */
    var lifecycleRegistry: LifecycleRegistry? = null
    var savedStateController: SavedStateController? = null

    fun handleLifecycleEvent(event: LifecycleEvent) {
        lifecycleRegistry!!.handleLifecycleEvent(event)
    }

    /**
     * The null check on lifecycleRegistry makes repeat calls do nothing, so readyCallback runs
     * once, only after the saved-state registry has been attached.
     */
    fun ensureInitialized() {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = LifecycleRegistry(this)
            val registryImpl = SavedStateRegistryImpl(this, OwnerCallback(this, 15))
            savedStateController = SavedStateController(registryImpl)
            registryImpl.attach()
            readyCallback.run()
        }
    }

    override val defaultViewModelCreationExtras: CreationExtras
        get() {
            // Walk the context wrappers up to the Application, if any
            var applicationContext: Context = fragment.requireContext().applicationContext
            var application: Application? = null
            // If the chain ends in a context that is not a ContextWrapper, application stays null
            // and the application key is left out.
            while (applicationContext is ContextWrapper) {
                if (applicationContext is Application) {
                    application = applicationContext
                    break
                }
                applicationContext = applicationContext.baseContext
            }
            return MutableCreationExtras(0).apply {
                if (application != null) {
                    set(ViewModelKeys.APPLICATION_KEY, application)
                }
                set(FutureConverter.SAVED_STATE_OWNER_KEY, fragment)
                set(FutureConverter.VIEW_MODEL_STORE_OWNER_KEY, this@FragmentOwnerDelegate)
                // Default arguments are added only when the fragment has an arguments bundle.
                fragment.arguments?.let { set(FutureConverter.DEFAULT_ARGS_KEY, it) }
            }
        }

    override val lifecycle: Lifecycle
        get() {
            ensureInitialized()
            return lifecycleRegistry!!
        }

    override val savedStateRegistry: SavedStateRegistry
        get() {
            ensureInitialized()
            return savedStateController!!.savedStateRegistry
        }

    override val viewModelStore: ViewModelStore
        get() {
            ensureInitialized()
            return store
        }
}
