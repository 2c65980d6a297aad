package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/** The order listener of NetworkStateManager; it starts online, as the manager does. */
object OrderListener : ScopedItem {
    override val scope = CoroutineScopes.create()
    override val networkState = MutableStateFlow(true)
}
