/*
 * Lets Moxy manage the fragment's presenter through a single field named "presenter" with a null
 * tag. providePresenter creates a new OrdersHistoryPresenter, and bind stores it into the
 * fragment's lateinit field, which is the field the boost receiver checks with isInitialized.
 */
package ru.seltetia.cydera.ui.screens.orders_history

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `OrdersHistoryFragment$$PresentersBinder` :
    PresenterBinder<OrdersHistoryFragment>() {
    override fun getPresenterFields(): List<PresenterField<in OrdersHistoryFragment>> {
        val list: ArrayList<PresenterField<in OrdersHistoryFragment>> = ArrayList<PresenterField<in OrdersHistoryFragment>>(1)
        list.add(OrdersHistoryPresenterField())
        return list
    }

    inner class OrdersHistoryPresenterField :
        PresenterField<Any?>("presenter", null, OrdersHistoryPresenter::class.java) {
        override fun bind(obj: Any?, presenter: MvpPresenter<*>?) {
            (obj as OrdersHistoryFragment).presenter = presenter as OrdersHistoryPresenter
        }

        override fun providePresenter(obj: Any?): MvpPresenter<*> {
            return OrdersHistoryPresenter()
        }
    }
}
