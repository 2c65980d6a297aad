/*
 * Gives Moxy the view state for RadarArCarTrackingPresenter, creating a new
 * RadarArCarTrackingViewState on each call.
 */
package ru.seltetia.cydera.ui.screens.radar.arcartracking

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.RadarArCarTrackingViewState

/**
 * Предоставляет ViewState для [RadarArCarTrackingPresenter].
 */
class `RadarArCarTrackingPresenter$$ViewStateProvider`() : ViewStateProvider() {
  override fun getViewState(): MvpViewState<out MvpView> {
    return RadarArCarTrackingViewState()
  }
}
