/*
 * Gives Moxy a FavoriteTemplatesViewState, which keeps the commands for FavoriteTemplatesView and
 * replays them when the fragment's view reattaches.
 */
package ru.seltetia.cydera.ui.screens.favorite

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.FavoriteTemplatesViewState

class `FavoriteTemplatesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return FavoriteTemplatesViewState()
    }
}
