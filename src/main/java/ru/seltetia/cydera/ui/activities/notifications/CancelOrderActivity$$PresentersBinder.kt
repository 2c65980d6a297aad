/*
 * Gives the presenter binding library the presenter fields declared on CancelOrderActivity. The
 * list holds one entry, a CancelOrderPresenterField.
 */
package ru.seltetia.cydera.ui.activities.notifications

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.CancelOrderPresenterField

class `CancelOrderActivity$$PresentersBinder` : PresenterBinder<CancelOrderActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in CancelOrderActivity>> {
        val result = ArrayList<PresenterField<in CancelOrderActivity>>(1)
        result += CancelOrderPresenterField()
        return result
    }
}
