/*
 * Supplies the Moxy library with the fragment's presenter. It registers one field binding named
 * "presenter", which builds a new PaymentSettingsCardsPresenter. It then casts the presenter that
 * Moxy hands back and stores it in the fragment's presenter property.
 */
package ru.seltetia.cydera.ui.fragment.payment_settings

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.cydera.mvp.presenter.PaymentSettingsCardsPresenter

class `PaymentSettingsCardsFragment$$PresentersBinder`: PresenterBinder<PaymentSettingsCardsFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in PaymentSettingsCardsFragment>> {
        return mutableListOf<PresenterField<in PaymentSettingsCardsFragment>>().apply {
            // The list holds exactly one binding because the fragment has only one presenter
            // property.
            add(PresenterFieldBinding())
        }
    }

    inner class PresenterFieldBinding: PresenterField<PaymentSettingsCardsFragment>(
        "presenter", null,
        PaymentSettingsCardsPresenter::class.java) {

        override fun bind(target: PaymentSettingsCardsFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as PaymentSettingsCardsPresenter
        }

        override fun providePresenter(target: PaymentSettingsCardsFragment): MvpPresenter<*> {
            return PaymentSettingsCardsPresenter()
        }
    }
}
