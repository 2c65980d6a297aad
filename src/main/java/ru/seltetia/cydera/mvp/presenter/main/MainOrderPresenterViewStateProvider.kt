/*
 * Returns a new OrderViewState whenever Moxy asks for this presenter type's view state.
 */
package ru.seltetia.cydera.mvp.presenter.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.OrderViewState

class `MainOrderPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return OrderViewState()
    }
}
