/*
 * Tells Moxy which field of PaymentSettingsPersonalAccountFragment to fill: the one entry names
 * the field "presenter" with class PaymentSettingsPersonalAccountPresenter, passing null and 2 as
 * the remaining arguments.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldInfo

class `PaymentSettingsPersonalAccountFragment$$PresentersBinder` : PresenterBinder<PaymentSettingsPersonalAccountFragment>() {
  override fun getPresenterFields(): MutableList<PresenterField<in PaymentSettingsPersonalAccountFragment>> = mutableListOf<PresenterField<in PaymentSettingsPersonalAccountFragment>>(
    PresenterFieldInfo(PaymentSettingsPersonalAccountPresenter::class.java, "presenter", null, 2)
  )
}
