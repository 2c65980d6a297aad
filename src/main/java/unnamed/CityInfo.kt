/*
 * Holds one city's settings. name, serviceType and language are read-only aliases of cityName,
 * baseTariffTypeId and baseLang, and toString prints the id, name, service, the time zone's id
 * with its raw offset in milliseconds, and the language.
 */
package unnamed

import java.util.TimeZone

/**
 * dspZoneId and smsOrderPhone are plain constructor parameters and are not kept as properties.
 */
class CityInfo(

    val id: Int,
    dspZoneId: String,
    val cityName: String,
    val cityCenter: GeoPoint2,
    val radiusKmCash: Int,
    val currencyId: Int,
    val baseTariffTypeId: ServiceType?,
    val operatorPhone: String,
    val okkPhone: String,
    val bkPhone: String,
    smsOrderPhone: String,
    val tileSource: TileSource?,
    val timeZone: TimeZone,
    val imgGroup: Int,
    val baseLang: String?,
    val openingTime: Int

) {

    val name: String get() = cityName
    val serviceType: ServiceType? get() = baseTariffTypeId
    val language: String? get() = baseLang

    override fun toString(): String {
        return "id:" + id + ", name:" + name + ", service:" + serviceType + ", timeZone:(id:" + timeZone.id + ", offset:" + timeZone.rawOffset +
            "), lang:" + language
    }
}
