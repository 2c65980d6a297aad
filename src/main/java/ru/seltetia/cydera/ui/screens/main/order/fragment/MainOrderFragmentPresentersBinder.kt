/*
 * Tells Moxy that MainOrderFragment has exactly one presenter field, the one named "presenter"
 * holding a MainOrderPresenter, described through a PresenterFieldBinder.
 */
package ru.seltetia.cydera.ui.screens.main.order.fragment

import java.util.ArrayList

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.cydera.ui.screens.main.order.mvp.MainOrderPresenter

import unnamed.PresenterFieldBinder

class `MainOrderFragment$$PresentersBinder` : PresenterBinder<MainOrderFragment>() {
    override fun getPresenterFields(): List<PresenterField<in MainOrderFragment>> {
        val list = ArrayList<PresenterField<in MainOrderFragment>>(1)
        list.add(PresenterFieldBinder(MainOrderPresenter::class.java, "presenter", null, 14))
        return list
    }
}
