/*
 * Gives Moxy the view-state instance that every presenter viewState call goes through.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.PaymentSettingsCardsViewState2

class `PaymentSettingsCardsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PaymentSettingsCardsViewState2()
}
