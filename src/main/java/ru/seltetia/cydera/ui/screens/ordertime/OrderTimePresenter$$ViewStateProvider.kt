/*
 * Gives Moxy a new OrderTimeViewState on each getViewState call, as the view state for the order
 * time presenter.
 */
package ru.seltetia.cydera.ui.screens.ordertime

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.OrderTimeViewState

class `OrderTimePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?> {
        return OrderTimeViewState()
    }
}
