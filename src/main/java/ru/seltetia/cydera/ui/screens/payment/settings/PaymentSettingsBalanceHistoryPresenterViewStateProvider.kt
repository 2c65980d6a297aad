/*
 * Generated Moxy provider. It creates a new PaymentSettingsBalanceHistoryViewState whenever Moxy
 * asks for this presenter's view state.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.PaymentSettingsBalanceHistoryViewState

class `PaymentSettingsBalanceHistoryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PaymentSettingsBalanceHistoryViewState()
}
