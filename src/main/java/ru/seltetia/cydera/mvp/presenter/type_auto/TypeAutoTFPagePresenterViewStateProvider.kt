package ru.seltetia.cydera.mvp.presenter.type_auto

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.OptionCompatibilityViewState

// Moxy finds this class by the presenter's name plus the "$$ViewStateProvider" suffix
open class `TypeAutoTFPagePresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Each call builds a new OptionCompatibilityViewState, so no state is shared between
     * instances.
     */
    override fun getViewState(): MvpViewState<out MvpView> = OptionCompatibilityViewState()
}
