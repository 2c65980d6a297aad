/*
 * Supplies Moxy with the view state for OrdersHistoryPresenter, returning a new
 * OrdersHistoryViewState2 on each call.
 */
package ru.seltetia.cydera.ui.screens.ordershistory

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.OrdersHistoryViewState2

class `OrdersHistoryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = OrdersHistoryViewState2()
}
