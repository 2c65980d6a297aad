/*
 * Supplies this presenter's view state: each call returns a new OrdersHistoryViewState rather than
 * reusing an earlier one.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.OrdersHistoryViewState

class `OrdersHistoryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?> {
        return OrdersHistoryViewState()
    }
}
