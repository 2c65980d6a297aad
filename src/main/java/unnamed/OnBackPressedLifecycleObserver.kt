/*
 * Ties a back-pressed callback to a lifecycle: the constructor passes this observer to the
 * lifecycle's a, and later events add or cancel the callback.
 */
package unnamed

/**
 * Cancellable which removes the given `onBackPressedCallback` when cancelled.
 */
internal class OnBackPressedLifecycleObserver(
    private val dispatcher: OnBackPressedHandler,
    private val lifecycle: me0,
    private val onBackPressedCallback: BackPressedCallback
) : LifecycleObserver3, `is` {
    private var cancellable: Cu0? = null

    init {
        lifecycle.a(this)
    }

    override fun cancel() {
        lifecycle.b(this)
        onBackPressedCallback.cancellables.remove(this)
        cancellable?.cancel()
        cancellable = null
    }

    override fun onStateChanged(source: ze0, event: LifecycleEvent) {
        if (event == LifecycleEvent.ON_START) {
            // Each ON_START adds the callback to the dispatcher again and replaces cancellable
            // with a fresh Cu0, which is also recorded in the callback's cancellables.
            dispatcher.callbacks.add(onBackPressedCallback)
            val cu = Cu0(dispatcher, onBackPressedCallback)
            onBackPressedCallback.cancellables.add(cu)
            dispatcher.updateEnabledCallbacks()
            onBackPressedCallback.enabledChangedCallback = ThreadCheckFunction(dispatcher)
            cancellable = cu
        } else if (event == LifecycleEvent.ON_STOP) {
            // ON_STOP cancels the current Cu0 but keeps the reference; only ON_DESTROY, through
            // cancel, passes this to the lifecycle's b and clears it.
            cancellable?.cancel()
        } else if (event == LifecycleEvent.ON_DESTROY) {
            cancel()
        }
    }
}
