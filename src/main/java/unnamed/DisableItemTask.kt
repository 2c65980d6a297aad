package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Publishes that the network is lost to one listener of NetworkStateManager. */
class DisableItemTask(private val item: ScopedItem, completion: Continuation<*>? = null) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        item.networkState.emit(false)
    }
}
