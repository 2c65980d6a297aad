package unnamed

import com.google.android.gms.maps.model.Polygon

/** A Google map polygon as MapPolygon; the tag is the polygon's own, and equality follows the wrapped polygon. */
class GooglePolygonWrapper(val polygon: Polygon) : MapPolygon {
    override var tag: Any?
        get() = polygon.tag
        set(value) {
            polygon.tag = value
        }

    override fun hashCode(): Int = polygon.hashCode()

    override fun equals(other: Any?): Boolean =
        this === other || (other is GooglePolygonWrapper && polygon == other.polygon)
}
