/*
 * Tells Moxy which presenter field to inject into OrderDetailsActivity: one field named
 * "presenter" holding an OrderDetailsPresenter, described by a single PresenterFieldBinder entry.
 */
package ru.seltetia.cydera.ui.screens.orderdetails

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import unnamed.PresenterFieldBinder

class `OrderDetailsActivity$$PresentersBinder` : PresenterBinder<OrderDetailsActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in OrderDetailsActivity>> {
        val result = ArrayList<PresenterField<in OrderDetailsActivity>>(1)
        result.add(PresenterFieldBinder(OrderDetailsPresenter::class.java, "presenter", null, 17))
        return result
    }

}
