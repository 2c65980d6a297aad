/*
 * Gives Moxy a new FastestViewState whenever FastestPresenter needs one to hold and relay view
 * commands.
 */
package ru.seltetia.cydera.ui.screens.tariffs.fastest

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.FastestViewState

class `FastestPresenter$$ViewStateProvider` : ViewStateProvider() {

    public override fun getViewState(): MvpViewState<out MvpView> {
        return FastestViewState()
    }
}
