/*
 * Lists the presenter fields of PaymentSettingsFamilyFragment for Moxy: one PresenterFieldInfo for
 * PaymentSettingsFamilyPresenter under the field name presenter, put into a new list on each call.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldInfo

class `PaymentSettingsFamilyFragment$$PresentersBinder` : PresenterBinder<PaymentSettingsFamilyFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in PaymentSettingsFamilyFragment>> {
        val list = mutableListOf<PresenterField<in PaymentSettingsFamilyFragment>>()
        list.add(PresenterFieldInfo(PaymentSettingsFamilyPresenter::class.java, "presenter", null, 1))
        return list
    }
}
