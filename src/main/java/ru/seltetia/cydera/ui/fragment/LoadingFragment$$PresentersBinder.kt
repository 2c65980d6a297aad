/*
 * Registers LoadingPresenter for Moxy as the single presenter field of LoadingFragment, bound to
 * its field named "presenter".
 */
package ru.seltetia.cydera.ui.fragment

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.cydera.mvp.presenter.LoadingPresenter
import unnamed.PresenterFieldBinder

/**
 * Класс-обертка для привязки презентеров
 */
class `LoadingFragment$$PresentersBinder` : PresenterBinder<LoadingFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in LoadingFragment>> {
        // The list holds exactly this one entry, so Moxy injects no other presenter into the
        // fragment.
        val presenterBinder = PresenterFieldBinder(LoadingPresenter::class.java, "presenter", null, 11)
        return mutableListOf<PresenterField<in LoadingFragment>>(presenterBinder)
    }
}
