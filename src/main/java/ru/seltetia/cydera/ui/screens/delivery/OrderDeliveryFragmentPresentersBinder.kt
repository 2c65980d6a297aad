/*
 * Gives Moxy the single presenter field of OrderDeliveryFragment: a one-element list whose
 * PresenterFieldBinder pairs the OrderDeliveryPresenter class with the field name "presenter".
 */
package ru.seltetia.cydera.ui.screens.delivery

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldBinder

open class `OrderDeliveryFragment$$PresentersBinder` : PresenterBinder<OrderDeliveryFragment>() {

    override fun getPresenterFields(): List<PresenterField<in OrderDeliveryFragment>> {
        val list = ArrayList<PresenterField<in OrderDeliveryFragment>>(1)
        list.add(
            PresenterFieldBinder(
                OrderDeliveryPresenter::class.java,
                "presenter",
                null,
                16
            )
        )
        return list
    }
}
