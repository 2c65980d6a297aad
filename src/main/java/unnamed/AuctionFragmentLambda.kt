package unnamed

import ru.seltetia.cydera.ui.screens.main.order.fragment.MainAuctionFragment

/**
 * Applies the current price step to the auction fragment on every tick.
 */
class AuctionFragmentLambda(
    val fragment: MainAuctionFragment
) : suspend (Long) -> Unit {
    /**
     * The tick value is unused. Every call applies the fragment's current step.
     */
    override suspend fun invoke(it: Long) {
        fragment.stepPrice(fragment.priceStep)
    }
}
