/*
 * Tells Moxy that the fragment holds one presenter field: a TariffRequiredOptionsPresenter stored
 * in the field named presenter, which is the field the library fills in for the fragment.
 */
package ru.seltetia.cydera.ui.screens.options.tariffrequired

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldInfo

class `TariffRequiredOptionsFragment$$PresentersBinder` : PresenterBinder<TariffRequiredOptionsFragment>() {
    override fun getPresenterFields(): List<PresenterField<in TariffRequiredOptionsFragment>> =
            arrayListOf<PresenterField<in TariffRequiredOptionsFragment>>(
                    PresenterFieldInfo(
                            TariffRequiredOptionsPresenter::class.java,
                            "presenter",
                            null,
                            13
                    )
            )
}
