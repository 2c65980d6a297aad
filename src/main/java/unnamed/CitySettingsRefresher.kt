/*
 * Delegates a suspending refresh to CitySettingsManager's loadSettings and returns its result.
 */
package unnamed

class CitySettingsRefresher(private val interactor: CitySettingsManager) {
    suspend fun refresh() = interactor.loadSettings()
}
