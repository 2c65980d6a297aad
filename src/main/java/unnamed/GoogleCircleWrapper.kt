/*
 * Exposes a Google Maps Circle through CircleHandle by forwarding center and radius to it.
 * Equality and hash follow the wrapped circle, so two wrappers around one circle are equal.
 */
package unnamed

import com.google.android.gms.maps.model.Circle

class GoogleCircleWrapper(val circle: Circle) : CircleHandle {

    override fun hashCode(): Int = circle.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check means subclasses are never equal to a wrapper.
        if (other?.javaClass != GoogleCircleWrapper::class.java) return false
        other as GoogleCircleWrapper
        if (circle != other.circle) return false
        return true
    }

    override fun setCenter(value: GeoPoint2) {
        circle.center = value.toLatLng()
    }

    override fun getRadius(): Double = circle.radius

    override fun setRadius(radius: Double) {
        circle.radius = radius
    }
}
