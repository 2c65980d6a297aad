/*
 * Supplies Moxy with a fresh RadarViewState each time a view state is needed for RadarPresenter.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.RadarViewState

class `RadarPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return RadarViewState()
    }
}
