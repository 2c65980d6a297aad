/*
 * Supplies Moxy with the one presenter field of BoostOrderFragment, so the framework can create a
 * BoostOrderPresenter and inject it into the field named presenter.
 */
package ru.seltetia.cydera.ui.fragment

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.cydera.mvp.presenter.BoostOrderPresenter

import unnamed.PresenterFieldBinder

class `BoostOrderFragment$$PresentersBinder` : PresenterBinder<BoostOrderFragment>() {
    override fun getPresenterFields(): List<PresenterField<in BoostOrderFragment>> {
        val list = ArrayList<PresenterField<in BoostOrderFragment>>(1)
        list.add(PresenterFieldBinder(BoostOrderPresenter::class.java, "presenter", null, 3))
        return list
    }
}
