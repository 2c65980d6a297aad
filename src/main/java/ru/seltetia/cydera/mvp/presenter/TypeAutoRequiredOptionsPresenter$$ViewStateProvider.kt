/*
 * Supplies Moxy with a new TypeAutoRequiredViewState whenever it needs the view state for
 * TypeAutoRequiredOptionsPresenter.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.TypeAutoRequiredViewState

class `TypeAutoRequiredOptionsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return TypeAutoRequiredViewState()
    }
}
