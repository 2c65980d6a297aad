package unnamed

class CheckAndRefreshLambda(
    private val owner: CrossCitySettings,
    private val forceRefresh: Boolean,
) {
    suspend operator fun invoke(): AppConfig? {
        val config = owner.repository.fetchCrossCitySettings(!forceRefresh)
        // An invalid config is still returned, just not applied.
        if (config.isValid()) {
            owner.applyConfig(config, false)
        }
        return config
    }
}
