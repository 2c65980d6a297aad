package unnamed

import ru.seltetia.cydera.ui.screens.main.order.fragment.MainAuctionFragment

/**
 * Applies the negated price step on each timer tick.
 */
class AuctionTimerLambda(val fragment: MainAuctionFragment) : suspend (Long) -> Unit {
   override suspend fun invoke(it: Long) {
      fragment.stepPrice(-fragment.priceStep)
   }
}
