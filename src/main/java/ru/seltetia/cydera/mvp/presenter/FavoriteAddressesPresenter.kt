/*
 * Drives the favorite-addresses screen through two requests. loadAddresses fetches the saved list,
 * writes it to FavoritesCache, keeps a sorted copy in addresses and switches the view between
 * progress, empty, list and error states. saveAddress posts one address and, when the server
 * reports status 1, calls loadAddresses(true), so each successful save ends in a refetch.
 */
package ru.seltetia.cydera.mvp.presenter

import org.json.JSONObject

import moxy.InjectViewState
import moxy.MvpPresenter

import unnamed.AddressComparator
import unnamed.Analytics
import unnamed.FavoriteAddressesView
import unnamed.FavoritesCache
import unnamed.HttpRequest
import unnamed.ListParsers
import unnamed.ListResponse
import unnamed.LocationPoint
import unnamed.RequestFactory
import unnamed.ResultParser
import unnamed.StatusResponse

@InjectViewState
class FavoriteAddressesPresenter : MvpPresenter<FavoriteAddressesView>() {
    val addresses = ArrayList<LocationPoint>()
    var selectedAddress: LocationPoint? = null
    var query: String? = null
    /**
     * Sent with every save request; stays -1 until something outside this class sets it.
     */
    var selectedIndex = -1
    var isLoading = false
    var hasMore = false

    fun saveAddress(address: LocationPoint?, query: String?) {
        viewState.onSavingStarted()
        viewState.showBlockingProgress()
        val request = HttpRequest<StatusResponse>(StatusResponse::class.java)
        // The query argument goes into the request, not the query field, together with the current
        // selectedIndex.
        request.setRequest(RequestFactory.Favorites.saveAddress(query, address, selectedIndex))
        request.setParser { data: JSONObject -> ResultParser.parse(data, "data", data, "obj", data) }
        // Hides the blocking overlay on every outcome, so neither the success path nor the error
        // path has to.
        request.always { viewState.hideBlockingProgress() }
        request.onResponse { _, result2 ->
            if (result2.status == 1) {
                loadAddresses(true)
            } else {
                viewState.showRequestError()
            }
        }
        request.onError {
            viewState.showConnectionError()
        }
        request.execute()
    }

    /**
     * All four visual states are reset first, so a reload never leaves an old empty or error panel
     * beside the progress indicator.
     */
    fun loadAddresses(refresh: Boolean) {
        viewState.showProgress()
        viewState.hideEmpty()
        viewState.hideError()
        viewState.hideList()
        val request = HttpRequest<ListResponse>(ListResponse::class.java)
        request.setRequest(RequestFactory.Favorites.getAddresses())
        request.setParser { data: JSONObject -> ListParsers.parseAddresses(data) }
        request.details(Analytics.Screen.USER_FAVORITE_ADDRESSES.toDetails())
        request.always { viewState.hideProgress() }
        request.setValidator { _: Long, _: JSONObject -> false }
        request.onResponse { _, response2 ->
            @Suppress("UNCHECKED_CAST")
            val newAddr = response2.items as ArrayList<LocationPoint>
            // The cache and the list are replaced before the status is checked, so a status other
            // than 1 still overwrites them with the parsed items.
            FavoritesCache.setAddresses(newAddr)
            addresses.clear()
            addresses.addAll(newAddr.sortedWith(AddressComparator()))
            if (response2.status == 1) {
                if (addresses.isEmpty()) {
                    viewState.showEmpty()
                } else {
                    viewState.showContent()
                    viewState.showAddresses(newAddr)
                    viewState.showList()
                }
            } else {
                viewState.showError()
            }
        }
        request.onError { viewState.showError() }
        // A refresh waits 500 before running, while a first load waits only 10.
        request.executeDelayed(if (refresh) 500L else 10L)
    }
}
