/*
 * Suspends while the application's data loader reloads region-dependent data.
 */
package unnamed

import ru.seltetia.cydera.GfApplication

suspend fun initDataLoaderCoroutine(context: GfApplication) {
    context.dataLoaderInteractor.reloadRegionDependsData()
}
