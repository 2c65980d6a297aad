/*
 * Builds a bounding box from points. It tracks the lowest and highest latitude, plus a west and an
 * east longitude whose range may cross the antimeridian. GeoPoint2 and Maps LatLng inputs follow
 * the same widening rule. The result is read out as GeoBounds or as LatLngBounds.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.max
import kotlin.math.min

/**
 * Accumulates points into a latitude range and a longitude range that may wrap around the antimeridian.
 */
class LatLngBoundsBuilder {

    var minLat: Double = 0.0
    var maxLat: Double = 0.0
    var westLng: Double = 0.0
    var eastLng: Double = 0.0

    /**
     * A NaN westLng means no point has been added yet, and the infinities let the first latitude
     * set both the minimum and the maximum.
     */
    constructor() {
        minLat = Double.POSITIVE_INFINITY
        maxLat = Double.NEGATIVE_INFINITY
        westLng = Double.NaN
        eastLng = Double.NaN
    }

    // Leaves all fields at zero; the caller sets them itself.
    constructor(@Suppress("UNUSED_PARAMETER") marker: Int)

    /**
     * Does not check for points, so with none the corners hold infinities and NaN.
     */
    fun toBounds(): GeoBounds {
        return GeoBounds(
            GeoPoint2(minLat, westLng),
            GeoPoint2(maxLat, eastLng)
        )
    }

    fun toLatLngBounds(): LatLngBounds {
        StateChecks.checkState("no included points", !westLng.isNaN())
        return LatLngBounds(
            LatLng(minLat, westLng),
            LatLng(maxLat, eastLng)
        )
    }

    fun includePoint(point: GeoPoint2) {
        minLat = min(minLat, point.latitude)
        maxLat = max(maxLat, point.latitude)
        val lng = point.longitude

        if (westLng.isNaN()) {
            westLng = lng
            eastLng = lng
        } else {
            // When west is greater than east the range wraps past 180, so a longitude is contained
            // if it lies on either side of the wrap.
            val isContained = if (westLng <= eastLng) {
                westLng <= lng && lng <= eastLng
            } else {
                westLng <= lng || lng <= eastLng
            }
            if (!isContained) {
                // Moves whichever edge needs the shorter eastward gap. For example, with west 10,
                // east 20 and lng -170, (10+170+360)%360=180 and (-170-20+360)%360=170, so eastLng
                // becomes -170 and the range now wraps.
                val extendFromWest = (westLng - lng + 360) % 360 < (lng - eastLng + 360) % 360
                if (extendFromWest) {
                    westLng = lng
                } else {
                    eastLng = lng
                }
            }
        }
    }

    /**
     * Applies the same rule as includePoint to a LatLng.
     */
    fun includeLatLng(latLng: LatLng) {
        val lat = latLng.latitude
        minLat = min(minLat, lat)
        maxLat = max(maxLat, lat)
        val lng = latLng.longitude

        if (westLng.isNaN()) {
            westLng = lng
            eastLng = lng
        } else {
            val isContained = if (westLng <= eastLng) {
                westLng <= lng && lng <= eastLng
            } else {
                westLng <= lng || lng <= eastLng
            }
            if (!isContained) {
                val extendFromWest = (westLng - lng + 360) % 360 < (lng - eastLng + 360) % 360
                if (extendFromWest) {
                    westLng = lng
                } else {
                    eastLng = lng
                }
            }
        }
    }

    /**
     * An empty list leaves the builder unchanged.
     */
    fun includePoints(points: List<GeoPoint2>) {
        for (point in points) {
            includePoint(point)
        }
    }
}
