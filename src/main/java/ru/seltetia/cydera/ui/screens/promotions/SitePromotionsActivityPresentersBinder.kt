/*
 * Tells Moxy which field of SitePromotionsActivity gets a presenter: one entry, for the field
 * named "presenter", typed SitePromotionsPresenter.
 */
package ru.seltetia.cydera.ui.screens.promotions

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import unnamed.PresenterFieldInfo

class `SitePromotionsActivity$$PresentersBinder` : PresenterBinder<SitePromotionsActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in SitePromotionsActivity>> {
        val list = ArrayList<PresenterField<in SitePromotionsActivity>>(1)
        list.add(PresenterFieldInfo(SitePromotionsPresenter::class.java, "presenter", null, 12))
        return list
    }
}
