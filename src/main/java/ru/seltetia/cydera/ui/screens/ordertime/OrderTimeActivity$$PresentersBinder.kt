/*
 * Registers one Moxy presenter field for OrderTimeActivity, the `presenter` property of type
 * OrderTimePresenter, so the library can create it and inject it into the activity.
 */
package ru.seltetia.cydera.ui.screens.ordertime

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import unnamed.PresenterFieldBinder

open class `OrderTimeActivity$$PresentersBinder` : PresenterBinder<OrderTimeActivity>() {

    override fun getPresenterFields(): List<PresenterField<in OrderTimeActivity>> {
        val fields = ArrayList<PresenterField<in OrderTimeActivity>>(1)
        fields.add(
            PresenterFieldBinder(
                OrderTimePresenter::class.java,
                "presenter",
                null,
                23
            )
        )
        return fields
    }
}
