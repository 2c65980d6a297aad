/*
 * Reports the current city's time zone, looks up other cities' zones, and shifts the server clock
 * into the current city's wall time.
 */
package unnamed

import java.util.TimeZone

class CityTimeZoneProvider(
    val citySettingsInteractor: CitySettingsManager,
    val crossCitySettingsInteractor: RemoteConfigManager
){

    fun getCityTimeZone(): TimeZone? {
        return citySettingsInteractor.getCurrentCity()?.timeZone
    }

    fun getCityTimeMillis(): Long {
        val millis = ServerTime.currentTimeMillis()
        val timeZone = getCityTimeZone()
        var offset = 0
        if (timeZone != null) {
            // rawOffset ignores daylight saving. For example, a city at +3h with the device at +1h
            // adds 7,200,000 ms.
            offset = timeZone.rawOffset - TimeZone.getDefault().rawOffset
        }
        return millis + offset
    }

    fun getTimeZoneForCity(cityId: Int): TimeZone? {
        val entry = crossCitySettingsInteractor.getEntry(cityId)
        return entry?.timeZone
    }
}
