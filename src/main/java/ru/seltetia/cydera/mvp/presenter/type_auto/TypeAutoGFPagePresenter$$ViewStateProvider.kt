package ru.seltetia.cydera.mvp.presenter.type_auto

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.OptionViewState

// Moxy finds this class by the presenter's name plus the "$$ViewStateProvider" suffix
open class `TypeAutoGFPagePresenter$$ViewStateProvider` : ViewStateProvider() {

    /** Each call builds a new OptionViewState, so no state is shared between instances. */
    override fun getViewState(): MvpViewState<out MvpView> = OptionViewState()
}
