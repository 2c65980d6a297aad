/*
 * Holds one driver's position, speed, tariff, city, vehicle type and availability flags, compared
 * and copied by value as a data class.
 */
package unnamed

public data class DriverStatus(
    val driverId: String,
    val location: GeoPoint2,
    val prevLocation: GeoPoint2,
    val speed: Float,
    val tariffId: Int,
    val cityId: Int?,
    val vehicleType: ServiceType?,
    val online: Boolean,
    val canTakeClassesIds: Set<Int>,
    val availableOptionsIds: Set<Int>,
    val busy: Boolean,
    val verified: Boolean,
    val capacity: Int,
    val available: Boolean
) {
    /**
     * Prints only the tariff, city and driver id. Locations, flags and id sets are left out.
     */
    override fun toString(): String {
        return "tariff=$tariffId city=$cityId driverId=$driverId"
    }
}
