/*
 * Fetches cross-city settings, passing the negated forceRefresh flag to the repository. It applies
 * them to the owner only when they are valid and returns the result even when it is invalid.
 */
package unnamed

class CheckAndRefreshLambda(
    private val owner: RemoteConfigManager,
    private val forceRefresh: Boolean,
) {
    suspend operator fun invoke(): CrossCityConfig? {
        val config = owner.repository.fetchCrossCitySettings(!forceRefresh)
        if (config.isValid) {
            owner.applyConfig(config, false)
        }
        return config
    }
}
