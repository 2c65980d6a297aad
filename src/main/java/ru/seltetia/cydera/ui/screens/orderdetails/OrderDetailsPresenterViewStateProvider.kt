/*
 * Gives Moxy a new OrderScreenViewState on every request for this presenter's view state.
 */
package ru.seltetia.cydera.ui.screens.orderdetails

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.OrderScreenViewState

class `OrderDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    public override fun getViewState(): MvpViewState<out MvpView> {
        return OrderScreenViewState()
    }
}
