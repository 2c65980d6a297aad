/*
 * Tells Moxy how to fill OrderTypeAutoFragment's presenter field. getPresenterFields returns a
 * list holding one PresenterField: its providePresenter builds a new OrderTypeAutoPresenter, and
 * its bind assigns the presenter it receives to the target's presenter field.
 */
package ru.seltetia.cydera.ui.fragment.order_type_auto

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.cydera.mvp.presenter.type_auto.OrderTypeAutoPresenter

class `OrderTypeAutoFragment$$PresentersBinder` : PresenterBinder<OrderTypeAutoFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in OrderTypeAutoFragment>> {
        val presenters = ArrayList<PresenterField<in OrderTypeAutoFragment>>(1)
        presenters.add(this.PresenterFieldBinding())
        return presenters
    }

    inner class PresenterFieldBinding : PresenterField<OrderTypeAutoFragment>("presenter", null, OrderTypeAutoPresenter::class.java) {

        override fun bind(target: OrderTypeAutoFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of any other type is passed in.
            target.presenter = presenter as OrderTypeAutoPresenter
        }

        override fun providePresenter(delegated: OrderTypeAutoFragment): MvpPresenter<*> {
            return OrderTypeAutoPresenter()
        }
    }
}
