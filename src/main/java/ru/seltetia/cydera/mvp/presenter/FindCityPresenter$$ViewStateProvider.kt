/*
 * Gives Moxy a new FindCityViewState on every getViewState call; nothing is cached between calls.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.FindCityViewState

class `FindCityPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return FindCityViewState()
    }
}
