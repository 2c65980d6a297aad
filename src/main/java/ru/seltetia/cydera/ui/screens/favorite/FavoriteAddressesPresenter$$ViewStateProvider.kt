/*
 * Gives Moxy a fresh FavoriteAddressesMvpViewState on each call, which FavoriteAddressesPresenter
 * uses as its view state.
 */
package ru.seltetia.cydera.ui.screens.favorite

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.FavoriteAddressesMvpViewState

class `FavoriteAddressesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return FavoriteAddressesMvpViewState()
    }
}
