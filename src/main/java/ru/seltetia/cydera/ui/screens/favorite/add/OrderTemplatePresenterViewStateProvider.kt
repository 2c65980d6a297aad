/*
 * Gives Moxy an OrderTemplateViewState, which holds the commands for OrderTemplateView and replays
 * them when a view attaches.
 */
package ru.seltetia.cydera.ui.screens.favorite.add

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.OrderTemplateViewState

class `OrderTemplatePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return OrderTemplateViewState()
    }
}
