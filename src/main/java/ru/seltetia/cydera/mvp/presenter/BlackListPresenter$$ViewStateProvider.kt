/*
 * Gives Moxy a new BlackListViewState on every getViewState call; nothing is cached between calls.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.BlackListViewState

class `BlackListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return BlackListViewState()
    }
}
