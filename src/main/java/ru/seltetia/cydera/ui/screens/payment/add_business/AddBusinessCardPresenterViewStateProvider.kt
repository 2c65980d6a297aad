/*
 * Gives Moxy a fresh AddBusinessCardViewState, which records the commands sent to the view and
 * replays them on attach.
 */
package ru.seltetia.cydera.ui.screens.payment.add_business

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.AddBusinessCardViewState

@Suppress("unused")
class `AddBusinessCardPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = AddBusinessCardViewState()
}
