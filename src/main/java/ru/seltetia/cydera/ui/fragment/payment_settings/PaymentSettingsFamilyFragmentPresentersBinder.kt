/*
 * Gives Moxy the fragment's single presenter field, named "presenter". providePresenter creates a
 * new PaymentSettingsFamilyPresenter, and bind stores it in the fragment's lateinit field, so that
 * field must remain publicly assignable.
 */
package ru.seltetia.cydera.ui.fragment.payment_settings

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.cydera.mvp.presenter.PaymentSettingsFamilyPresenter

class `PaymentSettingsFamilyFragment$$PresentersBinder` : PresenterBinder<PaymentSettingsFamilyFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PaymentSettingsFamilyFragment>> {
        val list = ArrayList<PresenterField<in PaymentSettingsFamilyFragment>>(1)
        list.add(PresenterFieldBinding())

        return list
    }

    inner class PresenterFieldBinding : PresenterField<PaymentSettingsFamilyFragment>(
        "presenter",
        null, PaymentSettingsFamilyPresenter::class.java) {

        override fun bind(target: PaymentSettingsFamilyFragment, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy passes a presenter of any other type.
            target.presenter = presenter as PaymentSettingsFamilyPresenter
        }

        override fun providePresenter(target: PaymentSettingsFamilyFragment): MvpPresenter<*> {
            return PaymentSettingsFamilyPresenter()
        }
    }

}
