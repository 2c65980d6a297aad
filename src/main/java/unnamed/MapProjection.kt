package unnamed

import android.graphics.Point
import android.graphics.PointF

/** Turns geo positions into the map view's pixels (GoogleMapWrapper for a Google map). */
interface MapProjection {
    fun toScreenLocation2(location: GeoPoint2): Point

    /** The pixel of each coordinate, in input order; null when the view has no size. */
    fun toScreenPoints(coordinates: ArrayList<GeoPoint2>, height: Int, width: Int): ArrayList<PointF?>?
}
