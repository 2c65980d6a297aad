package unnamed

import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

/**
 * One Runnable serves several unrelated tasks. kind picks the branch, and first and second are
 * cast to that branch's types, so a mismatched pair fails with ClassCastException. The library kinds
 * stand in TaskRunnableInternals.kt.
 */
class TaskRunnable(val kind: Int, val first: Any?, val second: Any?): Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                first as RadarPresenter
                second as AuctionOrderEntity
                val tab = first.orderInfoState
                val auctionOrderRepo = first.selectionTimer
                tab.setState(RouteMarker.AUCTION, false)
                first.viewState.setOrder(second)
                if (second.state == AuctionState.ACCEPTED) {
                    first.viewState.showAccepted()
                } else {
                    first.viewState.hideAccepted()
                }
                // Ordinals 1 and 3 show the result only once, guarded by auctionHandled.
                when (second.state.ordinal) {
                    1 -> {
                        auctionOrderRepo.refresh()
                        if (!first.auctionHandled) {
                            first.auctionHandled = true
                            first.handleAuctionOrder(second)
                        }
                    }
                    2 -> {
                        auctionOrderRepo.refresh()
                    }
                    // When this state arrives again after the result was shown, it opens payment,
                    // or reports that there is no payment id.
                    3 -> {
                        auctionOrderRepo.refresh()
                        if (!first.auctionHandled) {
                            first.auctionHandled = true
                            first.handleAuctionOrder(second)
                        } else {
                            val payId = second.payTransactionId
                            if (payId != null) {
                                first.openPayment(payId.toLong())
                            } else {
                                first.viewState.showNoPayment()
                            }
                        }
                    }
                    4 -> {
                        first.viewState.showToastRes(R.string.auction_paid_not_selected_before)
                        first.viewState.close()
                    }
                    5 -> first.showAuctionInView()
                    6 -> first.showAuctionActive()
                    else -> {
                        // The timeout is refreshed only while the auction marker is selected in
                        // the auction phase. Seconds become milliseconds, so 90 gives 90000.
                        if (tab.state == RouteMarker.AUCTION && auctionOrderRepo.selection == SelectionPhase.DELIVERING) {
                            auctionOrderRepo.durationMillis = second.ttlSeconds * 1000L
                        }
                    }
                }
            }
            10 -> {
                first as Runnable
                second as SerialExecutor2
                try {
                    first.run()
                } finally {
                    second.runNext()
                }
            }
        }
    }
}
