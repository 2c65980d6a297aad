package ru.seltetia.cydera.ui.screens.main.order.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.OrderDetailsMvpViewState

/**
 * Moxy calls this to get a fresh OrderDetailsMvpViewState for this presenter.
 */
class `MainOrderPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return OrderDetailsMvpViewState()
    }
}
