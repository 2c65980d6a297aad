/*
 * Generated Moxy binder. It declares one presenter field of type
 * PaymentSettingsBalanceHistoryPresenter on the fragment's presenter property, which lets
 * @InjectPresenter fill that field.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldBinder

class `PaymentSettingsBalanceHistoryFragment$$PresentersBinder` : PresenterBinder<PaymentSettingsBalanceHistoryFragment>() {
    override fun getPresenterFields(): List<PresenterField<in PaymentSettingsBalanceHistoryFragment>> {
        val list = ArrayList<PresenterField<in PaymentSettingsBalanceHistoryFragment>>(1)
        list.add(PresenterFieldBinder(PaymentSettingsBalanceHistoryPresenter::class.java, "presenter", null, 28))
        return list
    }
}
