/*
 * Works out price acceleration values from the cached city settings, with fixed fallbacks, and
 * decides whether acceleration is enabled for a city id.
 */
package unnamed

import kotlin.math.max
import kotlin.math.roundToInt

class CitySettingsCalculator(
    private val citySettingsInteractor: CitySettingsManager,
    private val crossCitySettingsInteractor: RemoteConfigManager
) {
    fun scaleByCityCoefficient(i: Int): Int {
        val cityConfig = citySettingsInteractor.loadFromCache()
        val scaleMultiplier = cityConfig?.acceleration_max_price_multiplier?.takeIf { !it.isNaN() } ?: 0.0
        // A missing, NaN or non-positive multiplier falls back to 20, so 150 with multiplier 1.5
        // gives 225 and without one gives 3000.
        return (i * if (scaleMultiplier > 0) scaleMultiplier else 20.0).toInt()
    }

    fun minimumStepFor(i: Int): Int {
        val cityConfig = citySettingsInteractor.loadFromCache()
        val priceStepFix = cityConfig?.acceleration_price_step_fix ?: 0

        if (priceStepFix > 0) {
            return priceStepFix
        }

        val cityConfig1 = citySettingsInteractor.loadFromCache()
        val stepMultiplier = cityConfig1?.acceleration_price_step_proc ?: 0.1

        val priceStepPercentageFix = max(stepMultiplier, 0.01)

        val rawStep = (i * priceStepPercentageFix).toInt()
        // With no fixed step, the step is a percentage of at least 1%, rounded to tens: 1000 at
        // 0.1 gives 100, while 40 gives 4, rounds to 0 and ends as 1.
        val rounded = (rawStep.toFloat() / 10).roundToInt() * 10

        return max(rounded, 1)
    }

    fun isSettingEnabled(i: Int): Boolean {
        val cityConfig = citySettingsInteractor.loadFromCache()
        if (cityConfig != null) {
            val city = cityConfig.city
            if (city != null && i == city.id) {
                return cityConfig.enable_acceleration
            }
        }
        // Any other city id is looked up in the remote config table, which is loaded from cache
        // first if needed; a missing entry means disabled.
        if (!RemoteConfigManager.loaded) {
            crossCitySettingsInteractor.loadCachedConfig()
        }
        return RemoteConfigManager.accelarationByCity.get(i) == true
    }
}
