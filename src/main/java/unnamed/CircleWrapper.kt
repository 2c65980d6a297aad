/*
 * Adapts a map SDK Circle to CircleHandle. The radius is converted between Double and the SDK's
 * Float-based Meter, and the centre goes through MapConversions. Equality and hashing delegate to
 * the wrapped circle.
 */
package unnamed

import ru.alneria.sdk.Meter
import ru.alneria.sdk.map.Circle

class CircleWrapper(val circle: Circle) : CircleHandle {
    override fun getRadius(): Double {
        return circle.radius.value.toDouble()
    }

    override fun equals(other: Any?): Boolean {
        if (other is CircleWrapper) {
            return other.circle == this.circle
        }
        return false
    }

    override fun setRadius(value: Double) {
        // Narrowing to Float can round the value, so getRadius may not return exactly what was
        // set.
        val meters = Meter(value.toFloat())
        circle.radius = meters
    }

    override fun setCenter(value: GeoPoint2) {
        val geoPoint = MapConversions.toGeoPoint(value)
        circle.position = geoPoint
    }

    override fun hashCode(): Int {
        return circle.hashCode()
    }
}
