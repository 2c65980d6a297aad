/*
 * Gives Moxy a new BoostOrderViewState on every getViewState call; nothing is cached between
 * calls.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.BoostOrderViewState

class `BoostOrderPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return BoostOrderViewState()
    }
}
