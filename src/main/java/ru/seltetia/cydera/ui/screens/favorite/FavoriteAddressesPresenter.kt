/*
 * Holds the state of the favorite-addresses screen and starts loading on the presenter's coroutine
 * scope. The fragment sets dataRequested before it calls loadAddresses, and it reads address when
 * it saves a name.
 */
package ru.seltetia.cydera.ui.screens.favorite

import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.AddressEntity
import unnamed.ComponentHolder
import unnamed.FavoriteAddressesInteractor
import unnamed.FavoriteAddressesView
import unnamed.LoadFavoritesCoroutine

@InjectViewState
class FavoriteAddressesPresenter :
    MvpPresenter<FavoriteAddressesView>() {

    var address: AddressEntity? = null
    var searchQuery: String? = null
    var isLoading: Boolean = false
    var dataRequested = false

    val addresses = ArrayList<AddressEntity>()

    val repository = ComponentHolder.getAppComponent().favoriteAddressesInteractorProvider.get() as FavoriteAddressesInteractor

    /**
     * presenterScope is cancelled when Moxy destroys the presenter, which also stops a load in
     * progress.
     */
    fun loadAddresses() {
        presenterScope.launch { LoadFavoritesCoroutine(this@FavoriteAddressesPresenter)() }
    }
}
