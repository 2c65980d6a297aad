/*
 * Supplies Moxy with a new MainPickupViewState on every getViewState call for MainPickupPresenter.
 */
package ru.seltetia.cydera.mvp.presenter.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.MainPickupViewState

open class `MainPickupPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return MainPickupViewState()
    }
}
