package unnamed

import kotlinx.coroutines.CoroutineScope
import android.view.View

class AddressSearchRunner(private val presenter: FindAddressInlineHelper, private val query: String) {
    suspend fun CoroutineScope.search() {
        val view = presenter.viewController
        Logger4.log("FindAddressInlineHelper", "searchQuery [$query]")
        view.showLoading()
        // 500 ms pause before locating and searching. The HD.e check after it can end the run
        // before any request.
        DelayUtils.delay(500)
        if (!HD.e(this)) return
        val searchController = presenter.fulltextInteractor
        val cityId = presenter.cityId
        val location: GeoPoint2? = presenter.gpsProvider.locate(presenter.cityId, true)

        val addressListResult = jv1.a(searchController.scope) {
            searchController.search(query, location, cityId)
        }.G()
        // Checked again after the search so that a run stopped here changes no views.
        if (!HD.e(this)) return
        if (addressListResult.isOk()) {
            val addresses = addressListResult.addresses
            Logger4.log("FindAddressInlineHelper", "searchQuery city=${presenter.cityId} size=${addresses.size}")
            Logger4.log("AddressPopupView", "hide_loading_progress")
            view.loadingView?.visibility = View.GONE
            view.messageBox?.hide()
            view.emptyView?.visibility = View.GONE
            // An unset street becomes an empty string, used for both the results and the empty
            // view.
            val street: String = presenter.fieldValue(FieldKind.STREET) ?: ""
            if (addresses.isNotEmpty()) {
                val streets = addresses.map { StreetResult(it) }
                view.showResults(streets, street)
                view.requestShow()
            } else {
                view.requestShow()
                view.showSearchQuery(street)
            }
        } else {
            // Any result that is not ok is shown as a connection error.
            view.showConnectionError()
        }

    }
}
