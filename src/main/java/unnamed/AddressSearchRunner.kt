/*
 * Runs one delayed address search for a query and shows the outcome in the presenter's view.
 * search is an extension on CoroutineScope, so its isActive checks read the caller's scope. A run
 * cancelled during the pause or the request stops before touching the view again. The request runs
 * inside the fulltext interactor's own scope, through the internal street search in debug mode and
 * otherwise through runAddressSearch.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import android.view.View

class AddressSearchRunner(private val presenter: FindAddressInlineHelper, private val query: String) {
    suspend fun CoroutineScope.search() {
        val view = presenter.viewController
        AppLogger.log("FindAddressInlineHelper", "searchQuery [$query]")
        view.showLoading()
        // 500 ms pause before locating and searching. The isActive check after it can end the run
        // before any request.
        DelayUtils.delay(500)
        if (!isActive) return
        val searchController = presenter.fulltextInteractor
        val cityId = presenter.cityId
        // With the fallback on, resolveLatLng always gives a point (the region centre or the default).
        val location: GeoPoint2 = presenter.gpsProvider.resolveLatLng(presenter.cityId, true)!!

        // Cancelling the caller does not cancel this request, because it is started in
        // searchController.scope.
        val addressListResult = searchController.scope.async {
            if (presenter.debugInternalSearch) {
                presenter.internalInteractor.searchStreets(query, cityId, location, null)
            } else {
                runAddressSearch(searchController, query, location, cityId)
            }
        }.await()
        if (!isActive) return
        if (addressListResult.isOk()) {
            val addresses = addressListResult.addresses
            AppLogger.log("FindAddressInlineHelper", "searchQuery city=${presenter.cityId} size=${addresses.size}")
            AppLogger.log("AddressPopupView", "hide_loading_progress")
            view.loadingView?.visibility = View.GONE
            view.messageBox?.hide()
            view.emptyView?.visibility = View.GONE
            val street: String = presenter.getFieldText(FieldKind.STREET) ?: ""
            if (addresses.isNotEmpty()) {
                // Null entries are dropped before each address is wrapped in a StreetResult.
                val streets = ArrayList<AddressItem>(addresses.filterNotNull().map { StreetResult(it) })
                view.showResults(streets, street)
                view.requestShow()
            } else {
                // An empty result still opens the view and shows the current street text as the
                // query.
                view.requestShow()
                view.showSearchQuery(street)
            }
        } else {
            // Every result that is not ok is shown as a connection error.
            view.showConnectionError()
        }

    }
}
