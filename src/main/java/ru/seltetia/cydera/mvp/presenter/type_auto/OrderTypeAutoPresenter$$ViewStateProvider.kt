/*
 * Supplies Moxy with this presenter's view state; each getViewState call returns a new
 * OrderTypeViewState.
 */
package ru.seltetia.cydera.mvp.presenter.type_auto

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.OrderTypeViewState

open class `OrderTypeAutoPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Provide a new view state to view
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return OrderTypeViewState()
    }
}
