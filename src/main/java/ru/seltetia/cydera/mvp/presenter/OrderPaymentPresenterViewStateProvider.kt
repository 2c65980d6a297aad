package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.PaymentViewState

// Moxy finds this class by the "$$ViewStateProvider" suffix of the presenter's name.
class `OrderPaymentPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Returns a new PaymentViewState on every call; nothing is cached here.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return PaymentViewState()
    }
}
