package ru.seltetia.cydera.ui.screens.payment.settings

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/** Moxy's binder for the promo codes page: its one @InjectPresenter field. */
class `PaymentSettingsPromoFragment$$PresentersBinder` : PresenterBinder<PaymentSettingsPromoFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in PaymentSettingsPromoFragment>> {
        val presentersList: MutableList<PresenterField<in PaymentSettingsPromoFragment>> = ArrayList(1)
        presentersList.add(PresenterBinding())
        return presentersList
    }

    /** The field named "presenter", with no presenter id. */
    class PresenterBinding : PresenterField<PaymentSettingsPromoFragment>("presenter", null, PaymentSettingsPromoPresenter::class.java) {
        override fun bind(container: PaymentSettingsPromoFragment, presenter: MvpPresenter<*>) {
            container.presenter = presenter as PaymentSettingsPromoPresenter
        }

        override fun providePresenter(delegated: PaymentSettingsPromoFragment): MvpPresenter<*> = PaymentSettingsPromoPresenter()
    }
}
