/*
 * Supplies Moxy with a new PickAddressViewState whenever it needs the view state for
 * PickAddressOnMapPresenter.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.PickAddressViewState

class `PickAddressOnMapPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return PickAddressViewState()
    }
}
