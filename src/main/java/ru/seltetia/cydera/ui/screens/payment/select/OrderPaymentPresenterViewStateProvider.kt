/*
 * Supplies Moxy with a new OrderPaymentViewState2 as the view state for OrderPaymentPresenter
 * whenever one is requested.
 */
package ru.seltetia.cydera.ui.screens.payment.select

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.OrderPaymentViewState2

open class `OrderPaymentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return OrderPaymentViewState2()
    }
}
