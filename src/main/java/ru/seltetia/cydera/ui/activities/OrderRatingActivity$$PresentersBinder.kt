/*
 * Tells Moxy which presenter fields OrderRatingActivity has, so that it can create and inject
 * them.
 */
package ru.seltetia.cydera.ui.activities

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.cydera.mvp.presenter.OrderRatingPresenter
import unnamed.PresenterFieldBinder

/** Binds OrderRatingActivity's one presenter field, "presenter", PresenterFieldBinder's pair 21. */
class `OrderRatingActivity$$PresentersBinder` : PresenterBinder<OrderRatingActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in OrderRatingActivity>> {
        // The list is sized for the single entry added below, and a new list is built on every
        // call.
        val list = ArrayList<PresenterField<in OrderRatingActivity>>(1)
        list.add(PresenterFieldBinder(OrderRatingPresenter::class.java, "presenter", null, 21))
        return list
    }
}
