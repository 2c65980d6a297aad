/*
 * Supplies the Moxy view state for the balance history presenter, creating a new
 * BalanceHistoryViewState on each call.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.BalanceHistoryViewState

class `PaymentSettingsBalanceHistoryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return BalanceHistoryViewState()
    }
}
