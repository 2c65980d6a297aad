/*
 * Registers with Moxy a single presenter field named "presenter", of type
 * FavoriteAddressesPresenter, on FavoriteAddressesFragment.
 */
package ru.seltetia.cydera.ui.screens.favorite

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldBinder

class `FavoriteAddressesFragment$$PresentersBinder` : PresenterBinder<FavoriteAddressesFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in FavoriteAddressesFragment>> =
        ArrayList<PresenterField<in FavoriteAddressesFragment>>(1).apply {
            add(PresenterFieldBinder(FavoriteAddressesPresenter::class.java, "presenter", null, 8))
        }
}
