/*
 * Tells Moxy which fields of OrdersHistoryFragment receive presenters: a single entry binds
 * OrdersHistoryPresenter to the field named "presenter", the one marked @InjectPresenter.
 */
package ru.seltetia.cydera.ui.screens.ordershistory

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldBinder

class `OrdersHistoryFragment$$PresentersBinder` : PresenterBinder<OrdersHistoryFragment>() {
    override fun getPresenterFields(): List<PresenterField<in OrdersHistoryFragment>> {
        return mutableListOf<PresenterField<in OrdersHistoryFragment>>(
            PresenterFieldBinder(
                OrdersHistoryPresenter::class.java,
                "presenter",
                null,
                27,
            )
        )
    }
}
