package ru.seltetia.cydera.ui.activities

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import unnamed.RadarPresenterField

/**
 * Supplies the presenter fields of [RadarActivity] to Moxy.
 */
class `RadarActivity$$PresentersBinder` : PresenterBinder<RadarActivity>() {

    /**
     * RadarActivity has one presenter field, so the list holds a single entry.
     */
    override fun getPresenterFields() = listOf<PresenterField<in RadarActivity>>(
        RadarPresenterField()
    )
}
