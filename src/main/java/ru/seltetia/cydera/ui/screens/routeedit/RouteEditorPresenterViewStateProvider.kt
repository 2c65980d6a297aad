/*
 * Gives Moxy a new RouteEditorViewState whenever RouteEditorPresenter needs one to hold and relay
 * view commands.
 */
package ru.seltetia.cydera.ui.screens.routeedit

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.RouteEditorViewState

class `RouteEditorPresenter$$ViewStateProvider` : ViewStateProvider() {

    public override fun getViewState(): MvpViewState<out MvpView> {
        return RouteEditorViewState()
    }
}
