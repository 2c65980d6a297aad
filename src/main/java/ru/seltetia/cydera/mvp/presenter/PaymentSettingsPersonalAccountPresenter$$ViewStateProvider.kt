/*
 * Supplies Moxy with a fresh PersonalAccountViewState, which records commands sent to
 * PersonalAccountView for this presenter.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.PersonalAccountViewState

class `PaymentSettingsPersonalAccountPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return PersonalAccountViewState()
    }
}
