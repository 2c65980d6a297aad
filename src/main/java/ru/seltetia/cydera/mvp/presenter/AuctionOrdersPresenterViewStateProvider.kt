/*
 * Gives Moxy a new AuctionOrdersViewState each time AuctionOrdersPresenter asks for its view
 * state.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.AuctionOrdersViewState

open class `AuctionOrdersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = AuctionOrdersViewState()
}
