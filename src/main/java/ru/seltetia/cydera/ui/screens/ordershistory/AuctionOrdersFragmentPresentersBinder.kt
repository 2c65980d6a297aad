/*
 * Tells Moxy which presenter field to inject into AuctionOrdersFragment: one field named
 * "presenter" holding an AuctionOrdersPresenter, described by a single PresenterFieldBinder entry.
 */
package ru.seltetia.cydera.ui.screens.ordershistory

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import unnamed.PresenterFieldBinder

class `AuctionOrdersFragment$$PresentersBinder` : PresenterBinder<AuctionOrdersFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in AuctionOrdersFragment>> {
        val result = ArrayList<PresenterField<in AuctionOrdersFragment>>(1)
        result.add(PresenterFieldBinder(AuctionOrdersPresenter::class.java, "presenter", null, 1))
        return result
    }

}
