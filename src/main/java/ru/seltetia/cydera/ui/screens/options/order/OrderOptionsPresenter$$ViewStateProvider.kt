/*
 * Supplies the Moxy view state for OrderOptionsPresenter by returning a new OrderOptionsViewState
 * on each call.
 */
package ru.seltetia.cydera.ui.screens.options.order

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.OrderOptionsViewState

class `OrderOptionsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = OrderOptionsViewState()
}
