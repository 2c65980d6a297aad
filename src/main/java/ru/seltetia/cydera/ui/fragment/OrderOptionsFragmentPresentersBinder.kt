/*
 * Gives Moxy the fragment's single presenter field as a one-element list built around
 * PresenterFieldBinder.
 */
package ru.seltetia.cydera.ui.fragment

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import unnamed.PresenterFieldBinder

open class `OrderOptionsFragment$$PresentersBinder` : PresenterBinder<OrderOptionsFragment>() {

    public override fun getPresenterFields(): MutableList<PresenterField<in OrderOptionsFragment>> {
        val presenters = ArrayList<PresenterField<in OrderOptionsFragment>>(1)
        presenters.add(PresenterFieldBinder())
        return presenters
    }
}
