/*
 * Tells Moxy which presenter field to fill on ProfileMenuFragment. The list holds exactly one
 * entry: a ProfileMenuPresenter stored in the field named "presenter", built with a null third
 * argument and the value 6.
 */
package ru.seltetia.cydera.ui.fragment

import java.util.ArrayList

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter

import unnamed.PresenterFieldInfo

class `ProfileMenuFragment$$PresentersBinder` : PresenterBinder<ProfileMenuFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in ProfileMenuFragment>> {
        val v = ArrayList<PresenterField<in ProfileMenuFragment>>(1)
        v.add(PresenterFieldInfo(ProfileMenuPresenter::class.java, "presenter", null, 6))
        return v
    }
}
