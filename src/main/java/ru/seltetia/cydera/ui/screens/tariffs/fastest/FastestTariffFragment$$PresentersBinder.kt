/*
 * Registers FastestTariffFragment's presenter field with the Moxy framework: a single
 * FastestPresenter held in the field named "presenter", wrapped in a PresenterFieldBinder and
 * returned as a one-element list.
 */
package ru.seltetia.cydera.ui.screens.tariffs.fastest

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldBinder

class `FastestTariffFragment$$PresentersBinder`: PresenterBinder<FastestTariffFragment>() {
    override fun getPresenterFields(): List<PresenterField<in FastestTariffFragment>> {
        // The capacity of 1 matches the one field added below.
        val presentersList: MutableList<PresenterField<in FastestTariffFragment>> =
            ArrayList<PresenterField<in FastestTariffFragment>>(1)

        val presenterField = PresenterFieldBinder(
            ru.seltetia.cydera.ui.screens.tariffs.fastest.FastestPresenter::class.java,
            "presenter",
            null,
            7
        )

        presentersList.add(presenterField)
        return presentersList
    }
}
