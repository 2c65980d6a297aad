/*
 * Supplies Moxy with a new OrderOptionsViewState to hold view commands for OrderOptionsPresenter.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.OrderOptionsViewState

open class `OrderOptionsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = OrderOptionsViewState()
}
