/*
 * Supplies Moxy with a fresh PickAddressViewState for PickAddressOnMapPresenter each time one is
 * requested.
 */
package ru.seltetia.cydera.ui.screens.address

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.PickAddressViewState

/** A {@link ViewStateProvider} implementation for {@link PickAddressOnMapPresenter}.*/
open class `PickAddressOnMapPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return PickAddressViewState()
    }
}
