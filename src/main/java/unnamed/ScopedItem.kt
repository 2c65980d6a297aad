package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A listener of NetworkStateManager (GfApplication registers four). Each change of the network
 * state is written to its networkState inside its own scope (DeferredTaskRunnable kind 24).
 */
interface ScopedItem {
    val scope: CoroutineScope
    val networkState: MutableStateFlow<Boolean>
}
