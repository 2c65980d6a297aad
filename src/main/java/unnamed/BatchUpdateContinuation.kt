package unnamed

class BatchUpdateContinuation(val owner: FindAddressInlineHelper2,
                              val searchKey: String,
                              val sortOrder: String,
                              val cursor: String) {

    suspend operator fun invoke(scope: CoroutineHost) {
        owner.updateLoadingState(show = true)
        // Runs the remote search on the interactor's own coroutine context
        val result = CoroutineLauncher.runWith(
            owner.addressSearchInteractor.dispatchers.worker, InvokeRemoteCall(owner.addressSearchInteractor, searchKey, owner.cityId, sortOrder, cursor, owner.dbZone, null)
        )
        // If the scope was cancelled while the search ran, return before touching the loading
        // state or the popup.
        if (!CoroutineScopes.isActive(scope)) {
            return
        }
        // Results are applied only while the user is still on the house step, and are otherwise
        // dropped.
        if (owner.currentStep == ListingType.HOUSE) {
            if (result.isSuccessful()) {
                val buildings = result.buildings
                owner.updateLoadingState(show = false)
                val selectedAddress = owner.selectedAddress
                // With no buildings or no selected address, show the typed full address as a query
                // instead of a result list.
                if (buildings.isNotEmpty() && selectedAddress != null) {
                    val fullAddress = owner.getFullAddress()
                    val addresses = ArrayList<AddressedBuilding>(buildings.size)
                    for (building in buildings) {
                        addresses.add(
                            AddressedBuilding(
                                selectedAddress.updateAddresses(building),
                                building
                            )
                        )
                    }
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
