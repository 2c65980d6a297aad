/*
 * Supplies Moxy with the presenter fields of CancelOrderReasonActivity: a list of capacity one
 * holding a single PresenterFieldBinder built with a null PresenterProvider.
 */
package ru.seltetia.cydera.ui.activities.notifications

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldBinder
import unnamed.PresenterProvider

class `CancelOrderReasonActivity$$PresentersBinder`
    : PresenterBinder<CancelOrderReasonActivity>() {

    public override fun getPresenterFields(): MutableList<PresenterField<in CancelOrderReasonActivity>> =
        ArrayList<PresenterField<in CancelOrderReasonActivity>>(1).apply {
            add(PresenterFieldBinder(null as PresenterProvider?))
        }
}
