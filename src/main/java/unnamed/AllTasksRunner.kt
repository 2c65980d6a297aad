/*
 * Starts three loading tasks concurrently, watches each for completion, posts initial progress,
 * then waits for all and merges their results into one.
 */
package unnamed

import kotlinx.coroutines.awaitAll

internal suspend fun DataLoaderInteractor.runAllTasks(): OperationResult {
    val tasks: List<LoadTask> =
        listOf(
            CoroutineLauncher.async(scope, LoadAllSettingsTask(this, null)),
            CoroutineLauncher.async(scope, SecondSourceTask(this, null)),
            CoroutineLauncher.async(scope, ClientFetchCoroutine(this, null))
        )

    // Each task reports its completion so the progress state can be updated.
    tasks.forEach { task ->
        task.invokeOnCompletion(TaskResultObserver(task, this, tasks))
    }

    startupState.updateState(null, ProgressState(0, 0, tasks.size))

    val results =
        if (tasks.isEmpty()) {
            emptyList()
        } else {
            awaitAll(*tasks.toTypedArray())
        }
    logger.log("DataLoaderInteractor", "all tasks finished")

    // Results fold left to right, so results a, b, c become a.merge(b).merge(c).
    return results.reduce { acc, result -> acc.merge(result) }
}
