/*
 * Supplies Moxy with a fresh RadarViewState each time it asks for the radar screen's view state.
 */
package ru.seltetia.cydera.ui.screens.radar

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.RadarViewState

class `RadarPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = RadarViewState()
}
