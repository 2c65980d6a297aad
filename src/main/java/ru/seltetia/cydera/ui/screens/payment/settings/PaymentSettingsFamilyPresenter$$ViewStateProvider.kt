package ru.seltetia.cydera.ui.screens.payment.settings

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.DeleteErrorViewState

/**
 * Gives Moxy a new DeleteErrorViewState on each call as the view state of
 * PaymentSettingsFamilyPresenter.
 */
class `PaymentSettingsFamilyPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return DeleteErrorViewState()
    }
}
