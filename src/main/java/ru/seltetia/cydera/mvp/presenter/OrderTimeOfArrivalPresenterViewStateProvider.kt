package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.OrderTimeViewState

// Moxy finds this class by the "$$ViewStateProvider" suffix of the presenter's name.
class `OrderTimeOfArrivalPresenter$$ViewStateProvider` : ViewStateProvider() {

  /**
   * Returns a new OrderTimeViewState on every call; nothing is cached here.
   */
  override fun getViewState(): MvpViewState<out MvpView> {
    return OrderTimeViewState()
  }
}
