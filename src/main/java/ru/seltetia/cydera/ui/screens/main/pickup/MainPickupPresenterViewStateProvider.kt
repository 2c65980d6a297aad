/*
 * Gives Moxy a new MainPickupViewState for MainPickupPresenter on each getViewState call.
 */
package ru.seltetia.cydera.ui.screens.main.pickup

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.MainPickupViewState

open class `MainPickupPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return MainPickupViewState()
    }
}
