/*
 * Supplies Moxy with a fresh PromoViewState, which records commands sent to PromoView for this
 * presenter.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.PromoViewState

class `PaymentSettingsPromoPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return PromoViewState()
    }
}
