/*
 * Supplies Moxy with the one presenter field of OrderTemplateActivity, so the framework can create
 * an OrderTemplatePresenter and assign it to the activity's presenter property.
 */
package ru.seltetia.cydera.ui.screens.favorite.add

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldBinder

class `OrderTemplateActivity$$PresentersBinder` : PresenterBinder<OrderTemplateActivity>() {
    override fun getPresenterFields(): List<PresenterField<in OrderTemplateActivity>> {
        val presenterFields = ArrayList<PresenterField<in OrderTemplateActivity>>(1)
        presenterFields.add(PresenterFieldBinder(OrderTemplatePresenter::class.java, "presenter", null, 22))
        return presenterFields
    }
}
