/*
 * Supplies Moxy with a fresh FamilyMembersViewState, which records commands sent to
 * FamilyMembersView for this presenter.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.FamilyMembersViewState

class `PaymentSettingsFamilyPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return FamilyMembersViewState()
    }
}
