package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Launched by PriceCalculationManager.updateSlot after it moved [PriceCalculationManager.currentSlot]
 * to a better date slot: the manager's refresh, as setPriceVariant launches it.
 */
class SlotUpdateCoroutine(
    private val manager: PriceCalculationManager,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        manager.refresh()
    }
}
