/*
 * Tells Moxy to inject a PaymentSettingsBusinessPresenter into the fragment's field named
 * presenter; the list is sized for its single entry.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import unnamed.PresenterFieldBinder

class `PaymentSettingsBusinessFragment$$PresentersBinder` : PresenterBinder<PaymentSettingsBusinessFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in PaymentSettingsBusinessFragment>> {
        val presenterFields = java.util.ArrayList<PresenterField<in PaymentSettingsBusinessFragment>>(1)
        presenterFields.add(PresenterFieldBinder(PaymentSettingsBusinessPresenter::class.java, "presenter", null, 29))
        return presenterFields
    }
}
