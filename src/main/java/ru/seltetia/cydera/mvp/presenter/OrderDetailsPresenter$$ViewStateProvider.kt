/*
 * Supplies Moxy with the view state for OrderDetailsPresenter, creating a new
 * OrderDetailsViewState each time one is requested.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.OrderDetailsViewState

class `OrderDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return OrderDetailsViewState()
    }
}
