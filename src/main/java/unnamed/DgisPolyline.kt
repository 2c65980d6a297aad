/*
 * Wraps a map Polyline as a MapOverlay whose equality and hash code both come from the wrapped
 * polyline, so two wrappers around equal polylines compare equal.
 */
package unnamed

import ru.alneria.sdk.map.Polyline

class DgisPolyline(val polyline: Polyline) : MapOverlay {
    override fun equals(other: Any?): Boolean {
        if(this === other)
            return true

        // The exact class must match, so a subclass instance or null is never equal to this
        // wrapper.
        if(other?.javaClass != DgisPolyline::class.java)
            return false

        other as DgisPolyline
        if(this.polyline != other.polyline)
            return false

        return true
    }

    override fun hashCode(): Int {
        return this.polyline.hashCode()
    }
}
