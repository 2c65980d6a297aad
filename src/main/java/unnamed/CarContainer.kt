/*
 * Data holder for a car, its maximum size and a mutable position; changing position changes equals
 * and hashCode.
 */
package unnamed

data class CarContainer(val car: Any?, val carMaxSize: Int, var position: GeoPoint2)
