package ru.seltetia.cydera.ui.screens.payment.settings

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.PersonalAccountViewState

/**
 * Moxy calls this to create the view state for PaymentSettingsPersonalAccountPresenter.
 */
class `PaymentSettingsPersonalAccountPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PersonalAccountViewState()
}
