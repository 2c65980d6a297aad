/*
 * Tells Moxy that FavoriteTemplatesFragment has a single presenter field, named presenter and
 * typed FavoriteTemplatesPresenter, so Moxy can create it and assign it.
 */
package ru.seltetia.cydera.ui.screens.favorite

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldBinder

class `FavoriteTemplatesFragment$$PresentersBinder` : PresenterBinder<FavoriteTemplatesFragment>() {
    override fun getPresenterFields(): List<PresenterField<in FavoriteTemplatesFragment>> {
        val fields = ArrayList<PresenterField<in FavoriteTemplatesFragment>>(1)
        fields.add(PresenterFieldBinder(FavoriteTemplatesPresenter::class.java, "presenter", null, 9))
        return fields
    }
}
