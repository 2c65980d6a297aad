/*
 * Holds the route editor's state in a Moxy presenter that outlives the activity.
 * RouteEditorActivity fills the addresses and flags once, guarded by initialized, and the order
 * interactor is taken from the app component at construction.
 */
package ru.seltetia.cydera.ui.screens.routeedit

import moxy.InjectViewState
import unnamed.ComponentHolder
import moxy.MvpPresenter
import unnamed.AddressEntity
import unnamed.AppComponent
import unnamed.PreparingOrderInteractor
import unnamed.RouteEditorView

@InjectViewState
class RouteEditorPresenter : MvpPresenter<RouteEditorView>() {

    var initialized: Boolean = false
    var isLoaded: Boolean = false
    val addresses: ArrayList<AddressEntity> = ArrayList()
    var isNewRoute: Boolean = true
    var isPickupEditable: Boolean = true
    var selectedIndex: Int = -1

    val preparingOrderInteractor =
        ComponentHolder.getAppComponent()
            .preparingOrderInteractorProvider.get() as PreparingOrderInteractor
}
