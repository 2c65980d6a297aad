/*
 * Gives Moxy a TariffDetailsViewState that holds this presenter's commands for its
 * TariffDetailsView.
 */
package ru.seltetia.cydera.ui.screens.main.pickup.page

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.TariffDetailsViewState

class `PickupTariffsPagePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return TariffDetailsViewState()
    }
}
