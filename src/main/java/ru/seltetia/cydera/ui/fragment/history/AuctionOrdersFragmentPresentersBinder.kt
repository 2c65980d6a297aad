/*
 * Binds AuctionOrdersPresenter to AuctionOrdersFragment for Moxy. It declares the one presenter
 * field; Moxy then uses that field to create the presenter and assign it to the fragment's
 * lateinit property.
 */
package ru.seltetia.cydera.ui.fragment.history

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.cydera.mvp.presenter.AuctionOrdersPresenter

class AuctionOrdersFragmentPresentersBinder : PresenterBinder<AuctionOrdersFragment>() {

    override fun getPresenterFields(): List<PresenterField<in AuctionOrdersFragment>> {
        val list = ArrayList<PresenterField<in AuctionOrdersFragment>>(1)
        list.add(PresenterFieldBinding())
        return list
    }

    class PresenterFieldBinding : PresenterField<Any>(
        "presenter",
        null,
        AuctionOrdersPresenter::class.java
    ) {

        override fun bind(target: Any, presenter: MvpPresenter<*>) {
            (target as AuctionOrdersFragment).presenter = presenter as AuctionOrdersPresenter
        }

        override fun providePresenter(delegateAsObject: Any): MvpPresenter<*> {
            // Returns a new presenter on each call.
            return AuctionOrdersPresenter()
        }
    }
}
