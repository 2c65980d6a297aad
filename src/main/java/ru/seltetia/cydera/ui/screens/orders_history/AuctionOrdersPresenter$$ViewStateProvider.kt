/*
 * Supplies the Moxy view state for this presenter by returning a new AuctionOrdersViewState each
 * time it is asked.
 */
package ru.seltetia.cydera.ui.screens.orders_history

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.AuctionOrdersViewState

class `AuctionOrdersPresenter$$ViewStateProvider` : ViewStateProvider() {

    public override fun getViewState(): MvpViewState<out MvpView> {
        return AuctionOrdersViewState()
    }
}
