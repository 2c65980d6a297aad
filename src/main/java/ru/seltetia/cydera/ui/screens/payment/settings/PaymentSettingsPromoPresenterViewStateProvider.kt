/*
 * Supplies Moxy with this presenter's view state, returning a new PaymentSettingsPromoViewState2
 * on each call.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.PaymentSettingsPromoViewState2

class `PaymentSettingsPromoPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return PaymentSettingsPromoViewState2()
    }
}
