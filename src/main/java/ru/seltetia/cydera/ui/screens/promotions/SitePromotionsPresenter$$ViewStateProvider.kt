/*
 * Gives Moxy the view state for SitePromotionsPresenter, a new SitePromotionsViewState each time
 * it is asked.
 */
package ru.seltetia.cydera.ui.screens.promotions

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.SitePromotionsViewState

class `SitePromotionsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return SitePromotionsViewState()
    }
}
