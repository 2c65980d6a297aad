package ru.seltetia.cydera.ui.activities

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.cydera.mvp.presenter.FindCityPresenter

import unnamed.PresenterFieldBinder

class `FindCityActivity$$PresentersBinder` : PresenterBinder<FindCityActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in FindCityActivity>> {
        val presentersList: MutableList<PresenterField<in FindCityActivity>> = ArrayList(1)
        var presenterField: PresenterFieldBinder<in FindCityActivity>
        presenterField = PresenterFieldBinder<FindCityActivity>(
                FindCityPresenter::class.java,
                "presenter",
                null,
                10
        )
        presentersList.add(presenterField)
        return presentersList
    }
}
