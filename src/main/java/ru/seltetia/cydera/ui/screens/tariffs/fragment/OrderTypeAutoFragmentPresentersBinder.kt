/*
 * Lists the presenter fields Moxy fills in OrderTypeAutoFragment. There is one entry, which binds
 * an OrderTypePresenter instance to the field named presenter.
 */
package ru.seltetia.cydera.ui.screens.tariffs.fragment

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.cydera.mvp.presenter.type_auto.OrderTypeAutoPresenter

import unnamed.PresenterFieldBinder

class `OrderTypeAutoFragment$$PresentersBinder` : PresenterBinder<OrderTypeAutoFragment>() {
    override fun getPresenterFields(): List<PresenterField<in OrderTypeAutoFragment>> {
        // Capacity 1 matches the single presenter field.
        val list = ArrayList<PresenterField<in OrderTypeAutoFragment>>(1)
        list.add(
            PresenterFieldBinder(
                OrderTypeAutoPresenter::class.java,
                "presenter",
                null,
                24
            ) as PresenterField<OrderTypeAutoFragment>
        )
        return list
    }
}
