/*
 * Suspends until dataLoaderInteractor.reloadRegionDependsData returns; this is an extension on
 * PermissionRequester.
 */
package unnamed

private suspend fun PermissionRequester.loadDataLoadingContinuation() {
    dataLoaderInteractor.reloadRegionDependsData()
}
