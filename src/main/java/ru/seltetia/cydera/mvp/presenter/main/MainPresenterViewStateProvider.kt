/*
 * Gives Moxy a new MainViewState for MainPresenter whenever a view state is requested.
 */
package ru.seltetia.cydera.mvp.presenter.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.MainViewState

open class `MainPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return MainViewState()
    }
}
