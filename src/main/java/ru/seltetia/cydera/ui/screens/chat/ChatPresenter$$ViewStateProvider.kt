/*
 * Gives Moxy a newly built ChatViewState each time it asks for this presenter's view state.
 */
package ru.seltetia.cydera.ui.screens.chat

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.ChatViewState

class `ChatPresenter$$ViewStateProvider` : ViewStateProvider() {

  override fun getViewState(): MvpViewState<out MvpView> {
    return ChatViewState()
  }
}
