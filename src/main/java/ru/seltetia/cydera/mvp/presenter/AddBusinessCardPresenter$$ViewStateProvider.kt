/*
 * Gives Moxy a new AddBusinessCardViewState instance on every getViewState call, which backs the
 * presenter's viewState.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.AddBusinessCardViewState

class `AddBusinessCardPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return AddBusinessCardViewState()
    }
}
