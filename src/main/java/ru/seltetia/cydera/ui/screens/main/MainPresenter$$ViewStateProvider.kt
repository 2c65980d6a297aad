/*
 * Supplies Moxy with a new MainViewState for MainPresenter, so the presenter's view commands go
 * through that view state.
 */
package ru.seltetia.cydera.ui.screens.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.MainViewState

open class `MainPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return MainViewState()
    }
}
