/*
 * Gives Moxy a new FastAddressesViewState on every getViewState call; no instance is cached
 * between calls.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.FastAddressesViewState

class `FastAddressesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return FastAddressesViewState()
    }
}
