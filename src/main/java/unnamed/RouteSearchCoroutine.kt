/*
 * Runs one route search with the values fixed at construction and sends the results to the
 * helper's popup. It sets the helper's loading state, calls searchRoute on the interactor's IO
 * dispatcher, and continues only if the scope is still active and the helper's current step is
 * ENTRANCE. Each result is then rebuilt as an EntranceResult from the selected address and shown,
 * or the popup is hidden when there is nothing to show.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class RouteSearchCoroutine(handler: FindAddressHouseInlineHelper, valueParam: String, parent: String, oldValue: String, selectedResultParam: String, tapLocationParam: String) {

    private val handler = handler
    private val value = valueParam
    private val parent = parent
    private val oldValue = oldValue
    private val selectedResult = selectedResultParam
    private val tapLocation = tapLocationParam

    suspend fun run(scope: CoroutineScope) {
        val h = handler
        val popup = h.popupController
        h.updateLoadingState(true)

        val route = withContext(h.addressSearchInteractor.dispatchers.io) {
            h.addressSearchInteractor.searchRoute(
                value, h.cityId, parent, oldValue, selectedResult, tapLocation, h.dbZone
            )
        }
        val finalResults: List<LocationInfo> = route.items

        // Stops before touching the popup if the scope was cancelled while the search ran.
        if (!scope.isActive) return

        if (h.currentStep == SearchStep.ENTRANCE) {
            h.updateLoadingState(false)
            val address = h.selectedAddress
            // Every shown result is a copy of the selected address, so without one the popup is
            // hidden.
            if (address == null) {
                popup.hidePopup()
                return
            }

            val mutableResults = finalResults.toMutableList()
            // If the typed value matches no result's lang by substring, the trimmed text goes
            // first at the selected address's location, in the current language; with value "3"
            // and results "1", "2", the list becomes "3", "1", "2". The match uses the untrimmed
            // value.
            if (value.isNotEmpty() && !mutableResults.any { it.details.lang?.contains(value) == true }) {
                val rawName = value.trim()
                // A value of only spaces passes the check above but trims to empty, so nothing is
                // added.
                if (rawName.isNotEmpty()) {
                    mutableResults.add(0, LocationInfo(
                        address.location,
                        LocalizedName(LocaleManager.getCurrentLanguage().code, rawName),
                        extra = null
                    ))
                }
            }

            if (mutableResults.isNotEmpty()) {
                val fullAddr = h.getFullAddress()
                // Each result becomes a copy of the current address with its location and entrance;
                // dopDetails prefers the extra name, and a null dopDetails stays null.
                popup.showResults(
                    ArrayList<AddressItem>(mutableResults.map { info ->
                        EntranceResult(
                            address.copy(
                                location = info.location,
                                details = address.details.copy(enter = info.details.lang),
                                dopDetails = address.dopDetails?.copy(
                                    enter = info.extra?.lang ?: info.details.lang
                                )
                            )
                        )
                    }),
                    fullAddr
                )
                // Called only after the results have been handed to the popup.
                popup.requestShow()
            } else {
                popup.hidePopup()
            }
        }
    }

}
