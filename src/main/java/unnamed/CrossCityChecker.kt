/*
 * Decides whether an order counts as cross-city: it must have an internal status and either have
 * flag 8 set in optsW2 or fall within a per-city minute limit.
 */
package unnamed

import java.util.Calendar
import java.util.concurrent.TimeUnit

class CrossCityChecker(private val crossCitySettingsInteractor: RemoteConfigManager) {
    
    fun isWithinCrossCityLimit(date: Calendar, cityId: Int): Boolean {
        val current = TrueTime.currentTimeMillis()
        // A date 30 minutes ahead gives 30 and passes a limit of 45. Dates already past give
        // negative minutes. toMinutes truncates, so 90 seconds counts as 1.
        val diffInMillis = date.timeInMillis - current
        val diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diffInMillis)
        return diffInMinutes <= crossCitySettingsInteractor.getRetryCount(cityId)
    }

    fun isCrossCityOrder(order: TgfOrder): Boolean {
        return order.status is InternalOrderState && (NumberUtils.isBitSet(8, order.optsW2) || isWithinCrossCityLimit(
            order.date, order.cityId
        ))
    }
}
