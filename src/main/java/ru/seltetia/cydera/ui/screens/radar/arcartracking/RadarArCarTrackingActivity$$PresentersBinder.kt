package ru.seltetia.cydera.ui.screens.radar.arcartracking

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Tells Moxy to inject a RadarArCarTrackingPresenter into the field named "presenter". The name
 * must match the property.
 */
class `RadarArCarTrackingActivity$$PresentersBinder` : PresenterBinder<RadarArCarTrackingActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in RadarArCarTrackingActivity>> {
        val fields = ArrayList<PresenterField<in RadarArCarTrackingActivity>>(1)
        fields.add(PresenterFieldHolder())
        return fields
    }

    /** The activity's one presenter field; each call of providePresenter builds a new presenter. */
    class PresenterFieldHolder :
        PresenterField<RadarArCarTrackingActivity>("presenter", null, RadarArCarTrackingPresenter::class.java) {
        override fun bind(container: RadarArCarTrackingActivity, presenter: MvpPresenter<*>) {
            container.presenter = presenter as RadarArCarTrackingPresenter
        }

        override fun providePresenter(delegated: RadarArCarTrackingActivity): MvpPresenter<*> = RadarArCarTrackingPresenter()
    }
}
