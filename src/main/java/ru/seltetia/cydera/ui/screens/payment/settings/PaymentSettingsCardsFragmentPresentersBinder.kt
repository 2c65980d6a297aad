/*
 * Tells Moxy that the fragment's property named "presenter" holds a PaymentSettingsCardsPresenter,
 * so Moxy can create and inject it; the name string must match the property.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldInfo

class `PaymentSettingsCardsFragment$$PresentersBinder` : PresenterBinder<PaymentSettingsCardsFragment>() {
    override fun getPresenterFields(): List<PresenterField<in PaymentSettingsCardsFragment>> {
        val fields = ArrayList<PresenterField<in PaymentSettingsCardsFragment>>(1)
        fields.add(PresenterFieldInfo(PaymentSettingsCardsPresenter::class.java, "presenter", null as String?, 0))
        return fields
    }
}
