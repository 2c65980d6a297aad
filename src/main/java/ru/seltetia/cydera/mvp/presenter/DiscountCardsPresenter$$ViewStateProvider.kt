/*
 * Gives Moxy a new DiscountCardsViewState on every getViewState call; no instance is cached
 * between calls.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.DiscountCardsViewState

class `DiscountCardsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return DiscountCardsViewState()
    }
}
