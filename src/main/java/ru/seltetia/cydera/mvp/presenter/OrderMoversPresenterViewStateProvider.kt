/*
 * Supplies Moxy with a new OrderMoversViewState to hold view commands for OrderMoversPresenter.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.OrderMoversViewState

open class `OrderMoversPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = OrderMoversViewState()
}
