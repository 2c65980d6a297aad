/*
 * Gives Moxy the presenter fields of OrderTimeOfArrivalActivity as a one-element list holding a
 * single PresenterFieldBinder built with a null argument.
 */
package ru.seltetia.cydera.ui.activities

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import unnamed.PresenterFieldBinder

class `OrderTimeOfArrivalActivity$$PresentersBinder` :
    PresenterBinder<OrderTimeOfArrivalActivity>() {
    public override fun getPresenterFields(): List<PresenterField<in OrderTimeOfArrivalActivity>> {
        val list = ArrayList<PresenterField<in OrderTimeOfArrivalActivity>>(1)
        list.add(PresenterFieldBinder(null))
        return list
    }
}
