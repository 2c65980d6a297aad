package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/** The network-change listener of NetworkStateManager; it starts online, as the manager does. */
object NetworkChangeListener : ScopedItem {
    override val scope = CoroutineScopes.create()
    override val networkState = MutableStateFlow(true)
}
