/*
 * Supplies Moxy with a new RequestBecomeBusinessViewState whenever it needs the view state for
 * RequestBecomeBusinessPresenter.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.RequestBecomeBusinessViewState

class `RequestBecomeBusinessPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return RequestBecomeBusinessViewState()
    }
}
