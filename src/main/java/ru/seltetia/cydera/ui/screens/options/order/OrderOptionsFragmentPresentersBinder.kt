/*
 * Tells Moxy which presenter field of OrderOptionsFragment to fill: a single PresenterFieldBinder
 * for OrderOptionsPresenter under the field name "presenter".
 */
package ru.seltetia.cydera.ui.screens.options.order

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import unnamed.PresenterFieldBinder

/**
 * Supplies the presenter field of [OrderOptionsFragment] to Moxy.
 */
class `OrderOptionsFragment$$PresentersBinder` : PresenterBinder<OrderOptionsFragment>() {

    override fun getPresenterFields(): List<PresenterField<in OrderOptionsFragment>> {
        val list = ArrayList<PresenterField<in OrderOptionsFragment>>(1)
        list.add(PresenterFieldBinder(OrderOptionsPresenter::class.java, "presenter", null, 19))
        return list
    }
}
