/*
 * Deletes via the API and, on success, saves the cached addresses minus those whose
 * favoriteAddressId equals windowMillis; the API response is returned unchanged.
 */
package unnamed

internal suspend fun FavoriteAddressesInteractorImpl.syncWindow(windowMillis: Long): OperationResult {
    val apiResponse = api.deleteUserAddress(windowMillis)
    if (apiResponse.isOk()) {
        // Filter the cached pages locally
        val remainingPages = FavoriteAddressesInteractorImpl.cachedAddresses?.addresses.orEmpty().toMutableList()
        remainingPages.removeAll { (it as AddressEntity).favoriteAddressId == windowMillis }
        this.saveAddresses(remainingPages)
    }
    return apiResponse

}
