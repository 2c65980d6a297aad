package unnamed

import java.util.TimeZone

/**
 * zone and phoneSmsOrder are plain constructor parameters and are not kept as properties.
 */
class CityConfig2(

    val id: Int,
    zone: String,
    val name: String,
    val centerLocation: GeoPoint2,
    val cityId: Int,
    val regionId: Int,
    val serviceType: ServiceType?,
    val phoneOperator: String,
    val phoneOkk: String,
    val phoneBk: String,
    phoneSmsOrder: String,
    val addressDetails: AddressDetails2?,
    val timeZone: TimeZone,
    val priority: Int,
    val language: String?,
    val lang: Int

) {

    override fun toString(): String {
        // rawOffset is in milliseconds and ignores daylight saving, so UTC+3 prints as 10800000.
        return "id:" + id + ", name:" + name + ", service:" + serviceType + ", timeZone:(id:" + timeZone.id + ", offset:" + timeZone.rawOffset +
            "), lang:" + language
    }
}
