/*
 * Moxy binder for the fragment's single presenter field. providePresenter creates a new
 * PaymentSettingsPersonalAccountPresenter, and bind casts it and assigns it to the fragment's
 * lateinit field, which onUpdated checks with isInitialized.
 */
package ru.seltetia.cydera.ui.fragment.payment_settings

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.cydera.mvp.presenter.PaymentSettingsPersonalAccountPresenter

class `PaymentSettingsPersonalAccountFragment$$PresentersBinder` : PresenterBinder<PaymentSettingsPersonalAccountFragment>() {
    inner class PresenterFieldBinding : PresenterField<PaymentSettingsPersonalAccountFragment>(
        "presenter",
        null,
        PaymentSettingsPersonalAccountPresenter::class.java
    ) {
        override fun bind(delegated: PaymentSettingsPersonalAccountFragment, presenter: MvpPresenter<*>) {
            delegated.presenter = presenter as PaymentSettingsPersonalAccountPresenter
        }

        override fun providePresenter(delegated: PaymentSettingsPersonalAccountFragment): MvpPresenter<*> {
            return PaymentSettingsPersonalAccountPresenter()
        }
    }

    /**
     * Lists one field, sized exactly, because the fragment declares only one injected presenter.
     */
    override fun getPresenterFields(): List<PresenterField<in PaymentSettingsPersonalAccountFragment>> {
        val list = ArrayList<PresenterField<in PaymentSettingsPersonalAccountFragment>>(1)
        list.add(PresenterFieldBinding())
        return list
    }
}
