package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Runs both tasks in the loader's scope and awaits them together. It then folds the results with
 * merge, using the first result as the base.
 */
fun dataLoaderLambda(loader: DataLoaderInteractor): suspend CoroutineScope.() -> OperationResult = {
    val scope = loader.scope
    val deferreds = listOf(
            jv1.a(scope, PhotoContentProvider(loader, null)),
            jv1.a(scope, FutureRequestProxy(loader, null)))
    // waits for all started tasks together
    val results: List<*> = if (deferreds.isEmpty()) emptyList<Any?>() else gg(deferreds.toTypedArray()).a()
    loader.logger.log("DataLoaderInteractor", "all tasks finished")
    @Suppress("UNCHECKED_CAST")
    val typedResults = results as List<OperationResult>
    typedResults.reduce { total, next -> total.merge(next) }
}
