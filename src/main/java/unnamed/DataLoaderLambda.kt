/*
 * Returns a coroutine block that starts two async tasks on the loader's scope and waits for both.
 * It then logs and folds their OperationResult values into one with merge, left to right. If
 * either task fails, awaitAll rethrows and nothing is merged.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitAll

fun dataLoaderLambda(loader: DataLoaderInteractor): suspend CoroutineScope.() -> OperationResult = {
    val scope = loader.scope
    val deferreds = listOf(
            CoroutineLauncher.async(scope, PhotoContentProvider(loader, null)),
            CoroutineLauncher.async(scope, FutureRequestProxy(loader, null)))
    // waits for all started tasks together
    val results: List<*> = if (deferreds.isEmpty()) emptyList<Any?>() else awaitAll(*deferreds.toTypedArray())
    loader.logger.log("DataLoaderInteractor", "all tasks finished")
    @Suppress("UNCHECKED_CAST")
    val typedResults = results as List<OperationResult>
    typedResults.reduce { total, next -> total.merge(next) }
}
