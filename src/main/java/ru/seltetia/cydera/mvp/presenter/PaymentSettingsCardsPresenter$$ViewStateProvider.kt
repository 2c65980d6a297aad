/*
 * Supplies the Moxy view state for the cards presenter, creating a new CardsViewState on each
 * call.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.CardsViewState

class `PaymentSettingsCardsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return CardsViewState()
    }
}
