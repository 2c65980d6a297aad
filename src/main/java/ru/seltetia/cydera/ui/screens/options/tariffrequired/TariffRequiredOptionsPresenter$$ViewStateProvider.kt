/*
 * Gives Moxy a new TariffRequiredOptionsViewState to hold the view commands for this presenter.
 */
package ru.seltetia.cydera.ui.screens.options.tariffrequired

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.TariffRequiredOptionsViewState

class `TariffRequiredOptionsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = TariffRequiredOptionsViewState()
}
