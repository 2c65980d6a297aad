package unnamed

internal suspend fun DataLoaderInteractor.refreshRemoteConfig(): OperationResult {

    // A loaded but stale config returns OK at once; otherwise the config is awaited.
    val shouldFetch = RemoteConfigManager.loaded && !RemoteConfigManager.isFresh

    return if (shouldFetch) {
        OperationResult(ResultStatus.OK, null)
    } else {
        crossCitySettingsInteractor.awaitConfig(false)
    }
}
