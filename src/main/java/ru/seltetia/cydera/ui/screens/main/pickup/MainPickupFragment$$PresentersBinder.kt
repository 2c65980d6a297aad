/*
 * Tells Moxy which presenter field MainPickupFragment holds: a single entry binding a
 * MainPickupPresenter to the field named presenter, so the fragment's @InjectPresenter field gets
 * filled.
 */
package ru.seltetia.cydera.ui.screens.main.pickup

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import unnamed.PresenterFieldBinder

class `MainPickupFragment$$PresentersBinder` : PresenterBinder<MainPickupFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in MainPickupFragment>> {
        val presenterFields = ArrayList<PresenterField<in MainPickupFragment>>(1)
        presenterFields.add(PresenterFieldBinder(MainPickupPresenter::class.java, "presenter", null, 15))
        return presenterFields
    }
}
