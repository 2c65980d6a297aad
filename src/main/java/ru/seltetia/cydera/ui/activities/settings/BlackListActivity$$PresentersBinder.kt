package ru.seltetia.cydera.ui.activities.settings

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.cydera.mvp.presenter.BlackListPresenter
import unnamed.PresenterFieldBinder

/** Moxy's binder for the driver black list screen: its one @InjectPresenter field. */
class `BlackListActivity$$PresentersBinder` : PresenterBinder<BlackListActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in BlackListActivity>> {
        val presentersList: MutableList<PresenterField<in BlackListActivity>> = ArrayList(1)
        // Index 2 of PresenterFieldBinder binds BlackListActivity.presenter to a new BlackListPresenter.
        presentersList.add(PresenterFieldBinder(BlackListPresenter::class.java, "presenter", null, 2))
        return presentersList
    }
}
