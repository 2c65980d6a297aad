package unnamed

internal suspend fun DataLoaderInteractor.refreshRemoteConfig(): OperationResult {

    // A loaded and fresh config returns OK at once; otherwise the config is awaited.
    val shouldFetch = !RemoteConfigManager.loaded || !RemoteConfigManager.isFresh

    return if (shouldFetch) {
        crossCitySettingsInteractor.awaitConfig(false)
    } else {
        OperationResult(ResultStatus.OK, null)
    }
}
