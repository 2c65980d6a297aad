package ru.seltetia.cydera.ui.screens.address

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Tells Moxy to inject a PickAddressOnMapPresenter into the field named "presenter". The name must
 * match the property.
 */
class `PickAddressOnMapActivity$$PresentersBinder` : PresenterBinder<PickAddressOnMapActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PickAddressOnMapActivity>> {
        val fields = ArrayList<PresenterField<in PickAddressOnMapActivity>>(1)
        fields.add(PresenterFieldHolder())
        return fields
    }

    /** The activity's one presenter field; each call of providePresenter builds a new presenter. */
    class PresenterFieldHolder :
        PresenterField<PickAddressOnMapActivity>("presenter", null, PickAddressOnMapPresenter::class.java) {
        override fun bind(container: PickAddressOnMapActivity, presenter: MvpPresenter<*>) {
            container.presenter = presenter as PickAddressOnMapPresenter
        }

        override fun providePresenter(delegated: PickAddressOnMapActivity): MvpPresenter<*> = PickAddressOnMapPresenter()
    }
}
