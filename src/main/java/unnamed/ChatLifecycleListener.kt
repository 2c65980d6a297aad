package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/** The chat listener of NetworkStateManager; it starts online, as the manager does. */
object ChatLifecycleListener : ScopedItem {
    override val scope = CoroutineScopes.create()
    override val networkState = MutableStateFlow(true)
}
