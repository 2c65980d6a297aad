/*
 * Runs one of two tasks chosen by kind. Kind 2 applies an auction order update to a
 * RadarPresenter's state, view and selection timer. Kind 10 runs a Runnable and then lets a
 * SerialExecutor2 start its next task. Any other kind does nothing.
 */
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
                // An ACCEPTED order collapses the sheet, and every other state shows the driver
                // card sheet before the state branches below run.
                if (second.state == AuctionState.ACCEPTED) {
                    first.viewState.collapseSheet()
                } else {
                    first.viewState.showDriverCardSheet()
                }
                // The branches use ordinal positions, so they follow AuctionState's declaration
                // order; reordering that enum changes which branch runs.
                when (second.state.ordinal) {
                    1 -> {
                        auctionOrderRepo.stop()
                        // auctionHandled makes handleAuctionOrder run once for this presenter
                        // while the flag stays set, however many updates arrive.
                        if (!first.auctionHandled) {
                            first.auctionHandled = true
                            first.handleAuctionOrder(second)
                        }
                    }
                    2 -> {
                        auctionOrderRepo.stop()
                    }
                    // When this state arrives again after the result was shown, it opens the order
                    // the auction created, or reports that there is none.
                    3 -> {
                        auctionOrderRepo.stop()
                        if (!first.auctionHandled) {
                            first.auctionHandled = true
                            first.handleAuctionOrder(second)
                        } else {
                            val payId = second.createdOrderId
                            if (payId != null) {
                                first.startTrackingById(payId.toLong())
                            } else {
                                first.viewState.showOrderNotFoundError()
                            }
                        }
                    }
                    4 -> {
                        first.viewState.showToastRes(R.string.auction_paid_not_selected_before)
                        first.viewState.close()
                    }
                    5 -> first.showFinishError()
                    6 -> first.showOrderErrorAndClose()
                    else -> {
                        // The remaining states only refresh the timer, and only while the tab is
                        // in AUCTION and the timer is DELIVERING. For example, a ttlSeconds of 30
                        // becomes 30000 ms.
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
