/*
 * Tells Moxy to inject an AddBusinessCardPresenter into the activity field named "presenter". That
 * string must match the property name.
 */
package ru.seltetia.cydera.ui.screens.payment.add_business

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldBinder

@Suppress("unused")
class `AddBusinessCardActivity$$PresentersBinder` : PresenterBinder<AddBusinessCardActivity>() {

    override fun getPresenterFields(): List<PresenterField<in AddBusinessCardActivity>> {
        val presenter = PresenterFieldBinder(
                AddBusinessCardPresenter::class.java,
                "presenter",
                null,
                0)
        return arrayListOf(presenter)
    }
}
