/*
 * Tells Moxy which presenter fields DiscountCardsActivity has, returning a new list that holds one
 * PresenterFieldBinder for the DiscountCardsPresenter field named "presenter".
 */
package ru.seltetia.cydera.ui.activities

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.cydera.mvp.presenter.DiscountCardsPresenter

import unnamed.PresenterFieldBinder

class `DiscountCardsActivity$$PresentersBinder` : PresenterBinder<DiscountCardsActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in DiscountCardsActivity>> {
        // Capacity 1 matches the single @InjectPresenter field the activity declares.
        val presentersList: MutableList<PresenterField<in DiscountCardsActivity>> = ArrayList(1)
        var presenterField: PresenterFieldBinder
        presenterField = PresenterFieldBinder(
                DiscountCardsPresenter::class.java,
                "presenter",
                null,
                5
        )
        presentersList.add(presenterField)
        return presentersList
    }
}
