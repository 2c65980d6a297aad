/*
 * Registers with Moxy the one presenter field of OrderMoversFragment, the "presenter" property,
 * which is filled with an OrderMoversPresenter.
 */
package ru.seltetia.cydera.ui.screens.movers

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldBinder

class `OrderMoversFragment$$PresentersBinder` : PresenterBinder<OrderMoversFragment>() {
    override fun getPresenterFields(): List<PresenterField<in OrderMoversFragment>> {
        // The capacity of 1 matches the single field added below.
        val list = ArrayList<PresenterField<in OrderMoversFragment>>(1)
        list.add(
        PresenterFieldBinder (
            OrderMoversPresenter::class.java,
            "presenter",
            null,
            18
        )
        )
        return list
    }
}
