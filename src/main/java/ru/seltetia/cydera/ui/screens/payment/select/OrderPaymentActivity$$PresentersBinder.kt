package ru.seltetia.cydera.ui.screens.payment.select

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import unnamed.PresenterFieldBinder

open class `OrderPaymentActivity$$PresentersBinder` : PresenterBinder<OrderPaymentActivity>() {

    /**
     * Moxy injects one field, which must keep the name "presenter" to match the property in
     * OrderPaymentActivity.
     */
    override fun getPresenterFields(): List<PresenterField<in OrderPaymentActivity>> {
        val fields = ArrayList<PresenterField<in OrderPaymentActivity>>(1)
        fields.add(
            PresenterFieldBinder(
                OrderPaymentPresenter::class.java,
                "presenter",
                null,
                20
            )
        )
        return fields
    }
}
