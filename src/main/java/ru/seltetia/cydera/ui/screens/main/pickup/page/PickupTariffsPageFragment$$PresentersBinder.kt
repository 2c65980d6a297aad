/*
 * Registers this fragment's single presenter field, named "presenter" and of type
 * PickupTariffsPagePresenter, with Moxy's PresenterBinder.
 */
package ru.seltetia.cydera.ui.screens.main.pickup.page

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldInfo

class `PickupTariffsPageFragment$$PresentersBinder` : PresenterBinder<PickupTariffsPageFragment>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in PickupTariffsPageFragment>>(PresenterFieldInfo(PickupTariffsPagePresenter::class.java, "presenter", null, 5))
}
