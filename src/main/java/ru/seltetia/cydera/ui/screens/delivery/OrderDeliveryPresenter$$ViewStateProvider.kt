/*
 * Supplies Moxy with a new OrderDeliveryViewState each time a view state is requested for the
 * presenter.
 */
package ru.seltetia.cydera.ui.screens.delivery

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.OrderDeliveryViewState

open class `OrderDeliveryPresenter$$ViewStateProvider` : ViewStateProvider() {
	override fun getViewState(): MvpViewState<out MvpView> = OrderDeliveryViewState()
}
