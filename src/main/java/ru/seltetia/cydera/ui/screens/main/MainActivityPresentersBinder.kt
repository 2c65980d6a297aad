/*
 * Hands Moxy a new one-entry list for MainActivity's presenter field, built from the MainPresenter
 * class, the name "presenter", a null and the value 12.
 */
package ru.seltetia.cydera.ui.screens.main

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldBinder

/**
 * Binds [MainPresenter] to the `presenter` field of [MainActivity].
 */
class `MainActivity$$PresentersBinder` : PresenterBinder<MainActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in MainActivity>> {
        return mutableListOf(
            PresenterFieldBinder(
                MainPresenter::class.java,
                "presenter",
                null,
                12)
        )
    }

}
