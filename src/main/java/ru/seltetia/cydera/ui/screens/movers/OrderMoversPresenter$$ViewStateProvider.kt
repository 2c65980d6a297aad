/*
 * Hands Moxy a new OrderMoversViewState, the object through which OrderMoversPresenter's viewState
 * calls reach the view.
 */
package ru.seltetia.cydera.ui.screens.movers

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.OrderMoversViewState

class `OrderMoversPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return OrderMoversViewState()
    }
}
