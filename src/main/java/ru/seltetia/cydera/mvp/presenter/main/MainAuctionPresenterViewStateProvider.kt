/*
 * Returns a new AuctionViewState whenever Moxy asks for this presenter type's view state.
 */
package ru.seltetia.cydera.mvp.presenter.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.AuctionViewState

class `MainAuctionPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return AuctionViewState()
    }
}
