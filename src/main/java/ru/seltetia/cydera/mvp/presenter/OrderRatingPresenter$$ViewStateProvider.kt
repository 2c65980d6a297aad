/*
 * Gives Moxy a new OrderRatingViewState on every getViewState call; nothing is cached between
 * calls.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.OrderRatingViewState

class `OrderRatingPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return OrderRatingViewState()
    }
}
