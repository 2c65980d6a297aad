/*
 * Supplies Moxy with the presenter fields of OrderMoversFragment: a list of capacity one holding a
 * single PresenterFieldBinder built with a null FragmentPresenterProvider.
 */
package ru.seltetia.cydera.ui.fragment

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.FragmentPresenterProvider
import unnamed.PresenterFieldBinder

class `OrderMoversFragment$$PresentersBinder`
    : PresenterBinder<OrderMoversFragment>() {

    public override fun getPresenterFields(): MutableList<PresenterField<in OrderMoversFragment>> =
        ArrayList<PresenterField<in OrderMoversFragment>>(1).apply {
            add(PresenterFieldBinder(null as FragmentPresenterProvider?))
        }
}
