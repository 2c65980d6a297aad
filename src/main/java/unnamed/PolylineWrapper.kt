/*
 * Wraps a map Polyline as a MapOverlay so that wrappers of the same polyline compare equal and
 * hash alike.
 */
package unnamed

import com.google.android.gms.maps.model.Polyline

/** Обертка для полилиний. Обеспечивает сравнение линий. */
class PolylineWrapper(val polyline: Polyline) :
    MapOverlay {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PolylineWrapper

        return polyline == other.polyline
    }

    override fun hashCode(): Int {
        return polyline.hashCode()
    }

}
