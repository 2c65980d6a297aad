package unnamed

internal suspend fun PageSyncer.syncWindow(windowMillis: Long): OperationResult {
    val apiResponse = api.deleteUserAddress(windowMillis)
    if (apiResponse.isOk()) {
        // Filter the cached pages locally
        val remainingPages = PageSyncer.pageCache.pages.toMutableList()
        // Cached pages are pruned only after the server confirms the delete.
        remainingPages.removeAll(OperationResultMapper(windowMillis))
        this.syncPages(remainingPages)
    }
    return apiResponse

}
