/*
 * Runs one remote building search for the house step and routes its outcome to the owner's popup
 * controller. invoke shows the loading state, runs the search on the interactor's io dispatcher,
 * then uses the result only if the scope is still active and the owner is still on the HOUSE step.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class BatchUpdateContinuation(val owner: FindAddressHouseInlineHelper,
                              val searchKey: String,
                              val sortOrder: String,
                              val cursor: String) {

    suspend operator fun invoke(scope: CoroutineScope) {
        owner.updateLoadingState(show = true)
        // Runs the remote search on the interactor's own coroutine context
        // searchKey is the street id, sortOrder the street's user and cursor the typed house.
        val result = withContext(owner.addressSearchInteractor.dispatchers.io) {
            owner.addressSearchInteractor.searchBuildings(cursor, owner.cityId, searchKey, sortOrder, owner.dbZone)
        }
        // This check comes after the search returns, so a cancelled scope leaves the popup
        // untouched and the loading state is not cleared.
        if (!scope.isActive) {
            return
        }
        // The step may have changed while the search ran, so results for any other step are
        // dropped without feedback.
        if (owner.currentStep == SearchStep.HOUSE) {
            if (result.isSuccessful()) {
                val buildings = result.buildings
                owner.updateLoadingState(show = false)
                val selectedAddress = owner.selectedAddress
                // An empty building list or a missing selected address both fall back to showing
                // the full address as a plain search query.
                if (buildings.isNotEmpty() && selectedAddress != null) {
                    val fullAddress = owner.getFullAddress()
                    val addresses = ArrayList<AddressItem>(buildings.size)
                    for (item in buildings) {
                        // Every item is cast to TripInfo, so any other item type throws
                        // ClassCastException here.
                        val building = item as TripInfo
                        addresses.add(
                            AddressedBuilding(
                                selectedAddress.updateAddresses(building),
                                building
                            )
                        )
                    }
                    // Here the results are set before the show request, while the fallback branch
                    // requests show before setting the query.
                    owner.popupController.showResults(addresses, fullAddress)
                    owner.popupController.requestShow()
                } else {
                    owner.popupController.requestShow()
                    owner.popupController.showSearchQuery(owner.getFullAddress())
                }
            } else {
                owner.popupController.showConnectionError()
            }
        }
    }
}
