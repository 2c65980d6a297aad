/*
 * Tells Moxy about the fragment's one presenter field, how to assign a presenter to it and how to
 * create a fresh presenter.
 */
package ru.seltetia.cydera.ui.fragment.payment_settings

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.cydera.mvp.presenter.PaymentSettingsBalanceHistoryPresenter

class `PaymentSettingsBalanceHistoryFragment$$PresentersBinder` :
    PresenterBinder<PaymentSettingsBalanceHistoryFragment>() {

    override fun getPresenterFields(): List<PresenterField<in PaymentSettingsBalanceHistoryFragment>> =
        arrayListOf(PresenterFieldBinding())


    inner class PresenterFieldBinding :
        PresenterField<PaymentSettingsBalanceHistoryFragment>("presenter", null, PaymentSettingsBalanceHistoryPresenter::class.java) {
      override  fun bind(target: PaymentSettingsBalanceHistoryFragment, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy passes a presenter of another type.
            target.presenter = presenter as PaymentSettingsBalanceHistoryPresenter
        }

      override  fun providePresenter(delegateTag: PaymentSettingsBalanceHistoryFragment): MvpPresenter<*> {
            // Each call returns a new instance.
            return PaymentSettingsBalanceHistoryPresenter()
        }
    }

}
