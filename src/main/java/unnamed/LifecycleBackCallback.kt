/*
 * Reacts to lifecycle events in one of two modes chosen by type. Type 0 sets up a back dispatcher
 * on ON_CREATE and updates the callback registration. Any other type removes an observer from its
 * registry on ON_DESTROY.
 */
package unnamed

class LifecycleBackCallback : LifecycleObserver3 {
    /**
     * Decides which branch runs and how context and action are cast. A pair that does not match
     * the type fails its cast on the first event.
     */
    private val type: Int
    private val context: Any?
    private val action: Any?

    constructor(type: Int, context: Any?, action: Any?) {
        this.type = type
        this.context = context
        this.action = action
    }

    override fun onStateChanged(owner: LifecycleSource, event: LifecycleEvent) {
        when (this.type) {
            0 -> {
                val context = this.context as OnBackPressedHandler
                val action = this.action as BundleFactory
                if (event == LifecycleEvent.ON_CREATE) {
                    action.run {
                        context.backDispatcher = BackInvokedCompat.dispatcherOf(action)
                    }
                    context.updateBackCallbackRegistration(context.hasEnabledCallbacks)
                }
            }
            else -> {
                val context = this.context as ObserverRegistry
                val action = this.action as LifecycleObserverWrapper2
                if (event == LifecycleEvent.ON_DESTROY) {
                    context.removeObserver(action)
                }
            }
        }
    }
}
