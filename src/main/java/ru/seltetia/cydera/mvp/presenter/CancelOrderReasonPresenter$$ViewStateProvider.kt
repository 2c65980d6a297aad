package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.CancelOrderReasonViewState

/**
 * Moxy view state provider that returns a new CancelOrderReasonViewState each time a view state is
 * requested.
 */
open class `CancelOrderReasonPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = CancelOrderReasonViewState()

}
