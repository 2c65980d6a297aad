/*
 * Tells Moxy how to fill the fragment's injected presenter field. It declares one field, named
 * "presenter", whose providePresenter builds a new AuctionOrdersPresenter, and whose bind stores
 * the presenter Moxy supplies into the fragment.
 */
package ru.seltetia.cydera.ui.screens.orders_history

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `AuctionOrdersFragment$$PresentersBinder` : PresenterBinder<AuctionOrdersFragment>() {
    override fun getPresenterFields(): List<PresenterField<in AuctionOrdersFragment>> {
        val presenters = ArrayList<PresenterField<in AuctionOrdersFragment>>(1)
        presenters.add(AuctionOrdersFragmentPresenterBinder())
        return presenters
    }

    inner class AuctionOrdersFragmentPresenterBinder :
            PresenterField<AuctionOrdersFragment>("presenter", null, AuctionOrdersPresenter::class.java) {

        override fun bind(target: AuctionOrdersFragment, presenter: MvpPresenter<*>) {
            // The cast throws if the supplied presenter is of another type.
            target.presenter = presenter as AuctionOrdersPresenter
        }

        override fun providePresenter(delegated: AuctionOrdersFragment): MvpPresenter<*> {
            return AuctionOrdersPresenter()
        }
    }
}
