/*
 * Supplies the Moxy view state for the business cards presenter, creating a new BusinessViewState
 * on each call.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.BusinessViewState

class `PaymentSettingsBusinessPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return BusinessViewState()
    }
}
