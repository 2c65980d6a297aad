/*
 * Moxy finds this class by its name and gets a new AuctionOrdersViewState2 from it as the
 * presenter's view state.
 */
package ru.seltetia.cydera.ui.screens.ordershistory

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.AuctionOrdersViewState2

class `AuctionOrdersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return AuctionOrdersViewState2()
    }
}
