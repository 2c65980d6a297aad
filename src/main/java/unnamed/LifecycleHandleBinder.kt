/*
 * Ties a StateContainer to saved state and a lifecycle. attachTo registers the container's bundle
 * provider under key and starts observing the lifecycle, and ON_DESTROY stops the observing.
 */
package unnamed

internal class LifecycleHandleBinder(
    private val key: String,
    private val handle: StateContainer
) : LifecycleObserver3, AutoCloseable {

    private var attached: Boolean = false

    override fun close() {

    }

    /**
     * Only one attachment is allowed at a time, and a second call before ON_DESTROY throws.
     * ON_DESTROY clears the flag but leaves the provider registered.
     */
    fun attachTo(registry: SavedStateRegistry, lifecycle: Lifecycle) {
        if (attached) {
            throw IllegalStateException("Already attached to lifecycleOwner")
        }

        attached = true
        lifecycle.addObserver(this)
        val provider = handle.store.savedStateProvider as BundleProvider
        registry.registerSavedStateProvider(key, provider)
    }

    override fun onStateChanged(source: LifecycleOwner2, event: LifecycleEvent) {
        if (event == LifecycleEvent.ON_DESTROY) {
            attached = false

            source.lifecycle.removeObserver(this)
        }
    }


}
