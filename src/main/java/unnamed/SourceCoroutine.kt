package unnamed

/**
 * Loads initial data when loadInitialData is true, otherwise loads city settings.
 */
suspend fun sourceCoroutine(loadInitialData: Boolean, dataLoaderInteractor: DataLoaderInteractor): OperationResult {
    if (loadInitialData) {
        return dataLoaderInteractor.loadInitialData()
    } else {
        return dataLoaderInteractor.loadCitySettings()
    }
}
