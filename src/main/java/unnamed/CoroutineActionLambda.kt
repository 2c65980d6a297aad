/*
 * A suspend block that calls reloadRegionDependsData on its DataLoaderInteractor, without using
 * the scope it receives.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class CoroutineActionLambda(
    @JvmField val dataLoader: DataLoaderInteractor
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        dataLoader.reloadRegionDependsData()
    }
}
