/*
 * Suspending task that loads the options for regionId through the data loader's optionsInteractor,
 * logs start, response and finish, and returns the response unchanged.
 */
package unnamed

class OptionsLoadLambda(
    val dataLoader: DataLoaderInteractor,
    val regionId: Int,
) : suspend (TaskScope) -> SelectableOptionsState {
    override suspend fun invoke(scope: TaskScope): SelectableOptionsState {
        val logger = dataLoader.logger
        logger.log("DataLoaderInteractor", "Options started")
        val response = dataLoader.optionsInteractor.fetchResponse(regionId)
        logger.log("DataLoaderInteractor", "Options " + response)
        logger.log("DataLoaderInteractor", "Options finished")
        return response
    }
}
