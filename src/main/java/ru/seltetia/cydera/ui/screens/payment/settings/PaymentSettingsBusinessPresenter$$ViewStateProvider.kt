/*
 * Gives Moxy a new PaymentSettingsBusinessViewState2 on each call, placed between
 * PaymentSettingsBusinessPresenter and its views.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.PaymentSettingsBusinessViewState2

/**
 * Supplies the view state of PaymentSettingsBusinessPresenter.
 */
class `PaymentSettingsBusinessPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return PaymentSettingsBusinessViewState2()
    }
}
