package ru.seltetia.cydera.ui.screens.main.order.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.AuctionFragmentMvpViewState

/**
 * Moxy calls this to get a fresh AuctionFragmentMvpViewState for this presenter.
 */
class `MainAuctionPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return AuctionFragmentMvpViewState()
    }
}
