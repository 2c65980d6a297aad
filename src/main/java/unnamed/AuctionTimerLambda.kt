package unnamed

import ru.seltetia.cydera.ui.screens.main.order.fragment.MainAuctionFragment

/**
 * Applies the negated price step on each timer tick.
 */
fun MainAuctionFragment.auctionTimerAction(): suspend (Long) -> Unit = {
   stepPrice(-priceStep())
}
