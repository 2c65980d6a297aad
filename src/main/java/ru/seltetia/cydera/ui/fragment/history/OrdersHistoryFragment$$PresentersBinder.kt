/*
 * Gives Moxy the single presenter field of OrdersHistoryFragment. When Moxy asks for a presenter,
 * the binder creates a new OrdersHistoryPresenter, and on bind it writes the instance into the
 * fragment's presenter property.
 */
package ru.seltetia.cydera.ui.fragment.history

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.cydera.mvp.presenter.OrdersHistoryPresenter

class `OrdersHistoryFragment$$PresentersBinder` : PresenterBinder<OrdersHistoryFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in OrdersHistoryFragment>> {
        // The capacity of 1 matches the one binding added below.
        val result = ArrayList<PresenterField<in OrdersHistoryFragment>>(1)

        result += PresenterFieldBinding()

        return result
    }

    inner class PresenterFieldBinding : PresenterField<OrdersHistoryFragment>(
            "presenter",
            null,
            OrdersHistoryPresenter::class.java
    ) {

        override fun bind(target: OrdersHistoryFragment, presenter: MvpPresenter<*>) {
            // Casts without checking, so any presenter that is not an OrdersHistoryPresenter
            // throws ClassCastException here.
            target.presenter = presenter as OrdersHistoryPresenter
        }

        override fun providePresenter(target: OrdersHistoryFragment): MvpPresenter<*> {
            return OrdersHistoryPresenter()
        }
    }
}
