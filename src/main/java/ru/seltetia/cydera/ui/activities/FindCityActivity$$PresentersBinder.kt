/*
 * Tells Moxy which presenter fields FindCityActivity has, returning a new list with one
 * PresenterFieldBinder for the FindCityPresenter field named "presenter".
 */
package ru.seltetia.cydera.ui.activities

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.cydera.mvp.presenter.FindCityPresenter

import unnamed.PresenterFieldBinder

class `FindCityActivity$$PresentersBinder` : PresenterBinder<FindCityActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in FindCityActivity>> {
        val presentersList: MutableList<PresenterField<in FindCityActivity>> = ArrayList(1)
        var presenterField: PresenterFieldBinder
        presenterField = PresenterFieldBinder(
                FindCityPresenter::class.java,
                "presenter",
                null,
                10
        )
        // The binder is cast to the list's element type so it can be added; the warning for that
        // unchecked cast is silenced.
        @Suppress("UNCHECKED_CAST")
        presentersList.add(presenterField as PresenterField<in FindCityActivity>)
        return presentersList
    }
}
