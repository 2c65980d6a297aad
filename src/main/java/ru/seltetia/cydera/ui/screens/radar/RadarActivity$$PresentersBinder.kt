/*
 * Tells Moxy which presenter RadarActivity holds: a one-entry list binding RadarPresenter to the
 * activity's field named presenter.
 */
package ru.seltetia.cydera.ui.screens.radar

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldInfo

class `RadarActivity$$PresentersBinder` : PresenterBinder<RadarActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in RadarActivity>> {
        val list = ArrayList<PresenterField<in RadarActivity>>(/* initialCapacity = */ 1)
        list.add(PresenterFieldInfo(RadarPresenter::class.java, "presenter", null, 7))
        return list
    }
}
