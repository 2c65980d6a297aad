/*
 * Links the fragment's one presenter field to Moxy: providePresenter creates a new
 * TypeAutoTFPagePresenter, and bind stores the presenter Moxy supplies in the fragment's lateinit
 * field.
 */
package ru.seltetia.cydera.ui.fragment.order_type_auto

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.cydera.mvp.presenter.type_auto.TypeAutoTFPagePresenter
import java.util.ArrayList

class OrderTypeAutoTFChildFragmentPresentersBinder :
    PresenterBinder<OrderTypeAutoTFChildFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in OrderTypeAutoTFChildFragment>> =
        ArrayList<PresenterField<in OrderTypeAutoTFChildFragment>>(1).apply {
            add(PresenterFieldBinding())
        }

    internal inner class PresenterFieldBinding :
        PresenterField<OrderTypeAutoTFChildFragment>(
            "presenter", null,
            TypeAutoTFPagePresenter::class.java
        ) {
        override fun bind(
            te: OrderTypeAutoTFChildFragment,
            presenter: MvpPresenter<*>
        ) {
            // The unchecked cast throws if Moxy passes a presenter of another class.
            te.presenter = presenter as TypeAutoTFPagePresenter
        }

        override fun providePresenter(te: OrderTypeAutoTFChildFragment): MvpPresenter<*> {
            return TypeAutoTFPagePresenter()
        }
    }
}
