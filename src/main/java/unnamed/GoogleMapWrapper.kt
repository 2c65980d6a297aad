/*
 * Adapts a GoogleMap to the app's MapObjectFactory and MapProjection interfaces. It turns app-side
 * option objects built on GeoPoint2 into Google Maps options, adds the shapes, and returns them
 * wrapped in the app's handle types. The remove methods cast those handles back to the concrete
 * wrappers, so each handle must have come from this class. It also adapts map listeners, passing
 * only string descriptions. toScreenPoints fits a perspective matrix to the current visible
 * corners to project many coordinates at once.
 */
package unnamed

import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap

class GoogleMapWrapper(private val googleMap: GoogleMap) : MapObjectFactory, MapProjection {

    /**
     * Uses the map's projection at call time, so the result follows the current camera position.
     */
    fun fromScreenLocation2(point: Point): GeoPoint2 {
        val latLng = googleMap.projection.fromScreenLocation(point)
        return latLng.toGeoPoint()
    }
    override fun toScreenLocation2(location: GeoPoint2): Point {
        val latLng = location.toLatLng()
        return googleMap.getProjection().toScreenLocation(latLng)
    }

    /**
     * Geodesic segments follow great circles. Round joints and round caps smooth the corners and
     * ends of the line.
     */
    override fun addPolyline(polylineOptions: MapPolylineOptions): MapOverlay {
        val options = PolylineOptions()
        options.geodesic(true)
        options.jointType(JointType.ROUND)
        val points = polylineOptions.points
        val width = polylineOptions.width
        options.addAll(points.toLatLngList())
        options.width(width)
        options.color(polylineOptions.color)
        options.startCap(RoundCap())
        options.endCap(RoundCap())
        val poly = googleMap.addPolyline(options)

        return PolylineWrapper(poly)
    }

    /**
     * Throws ClassCastException if the handle is not a PolylineWrapper, for example one made by
     * another MapObjectFactory.
     */
    override fun removePolyline(polyline: MapOverlay) {
        (polyline as PolylineWrapper).polyline.remove()
    }

    override fun removePolygon(polygon: MapPolygon) {
        (polygon as GooglePolygonWrapper).polygon.remove()
    }

    override fun removeCircle(circle: CircleHandle) {
        (circle as GoogleCircleWrapper).circle.remove()
    }

    override fun removeMarker(marker: MapMarker) {
        (marker as GoogleMarker).marker.remove()
    }

    /**
     * The horizontal anchor is fixed at 0.5, which centres the icon; only the vertical anchor
     * comes from the options. The marker is not draggable. Returns null when googleMap.addMarker
     * returns null.
     */
    override fun addMarker(markerOptions: MapMarkerOptions): MapMarker? {
        val options = MarkerOptions()
        val location = markerOptions.position
        val position = location.toLatLng()
        options.icon(BitmapDescriptorHelper.fromBitmap2(markerOptions.icon))
        options.position(position)
        options.rotation(markerOptions.rotation);
        options.anchor(0.5f, markerOptions.anchor.vertical)
        options.alpha(markerOptions.alpha)
        options.zIndex(markerOptions.zIndex.toFloat())
        options.draggable(false)
        return googleMap.addMarker(options)?.let {
            GoogleMarker(it)
        }
    }

    /**
     * The callback gets only LatLng.toString(), not numeric coordinates.
     */
    fun setOnMapClickListener(onMapClickListener: (String) -> Unit) {
        googleMap.setOnMapClickListener { latLng -> onMapClickListener(latLng.toString()) }
    }

    fun setOnCameraIdleListener(onCameraIdleListener: CameraIdleListener) {
        googleMap.setOnCameraIdleListener { onCameraIdleListener.onCameraIdle() }
    }
    fun setOnMapLongClickListener(onMapClickListener: (String) -> Unit) {
        googleMap.setOnMapLongClickListener { latLng -> onMapClickListener(latLng.toString()) }
    }

    /**
     * Radius is in metres. zIndex is fixed at 0, whatever the options hold.
     */
    override fun addCircle(circleOptions: MapCircleOptions): CircleHandle {
        val circle = googleMap.addCircle(
            CircleOptions()
                .center(circleOptions.center.toLatLng())
                .radius(circleOptions.radius)
                .fillColor(circleOptions.fillColor)
                .strokeColor(circleOptions.strokeColor)
                .strokeWidth(circleOptions.strokeWidth)
                .zIndex(0f)
        )
        return GoogleCircleWrapper(circle)
    }

    /**
     * All three drag callbacks forward one string built from the same text plus the marker's
     * toString().
     */
    fun setOnMarkerDragListener(onMarkerDragListener: (String) -> Unit) {
        googleMap.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            override fun onMarkerDragStart(marker: Marker) {
                onMarkerDragListener("on marker drag end : $marker")
            }

            override fun onMarkerDrag(marker: Marker) {
                onMarkerDragListener("on marker drag end : $marker")
            }

            override fun onMarkerDragEnd(marker: Marker) {
                onMarkerDragListener("on marker drag end : $marker")
            }
        })
    }

    /**
     * Each entry in holesPoints becomes one inner ring cut out of the outer polygon.
     */
    override fun addPolygon(polygonOptions: MapPolygonOptions): MapPolygon {
        val newPolygonOptions = com.google.android.gms.maps.model.PolygonOptions()
        newPolygonOptions.addAll(polygonOptions.points.toLatLngList())
        polygonOptions.holesPoints.forEach { hole ->
            newPolygonOptions.addHole(hole.toLatLngList())
        }
        newPolygonOptions.fillColor(polygonOptions.fillColor)
        newPolygonOptions.strokeColor(polygonOptions.strokeColor)
        newPolygonOptions.strokeWidth(polygonOptions.strokeWidth)
        return GooglePolygonWrapper(googleMap.addPolygon(newPolygonOptions))
    }

    /**
     * Reads the four screen corners as geo points and pairs longitude with the Mercator-projected
     * latitude. It then fits a Matrix that maps those four pairs onto the pixel corners and pushes
     * every coordinate through it. Returns null when either size is not positive or the matrix
     * cannot be fitted.
     */
    override fun toScreenPoints(
        coordinates: ArrayList<GeoPoint2>,
        height: Int,
        width: Int
    ): ArrayList<PointF?>? {
        val nwPoint = fromScreenLocation2(Point(0, 0))
        val nePoint = fromScreenLocation2(Point(width, 0))
        val sePoint = fromScreenLocation2(Point(width, height))
        val swPoint = fromScreenLocation2(Point(0, height))
        // The corner lookups above run before this check, but with a non-positive size their
        // results are dropped.
        if (height <= 0 || width <= 0) return null
        val matrix = Matrix()
        // x is longitude and y is projected latitude, listed NW, NE, SE, SW to match toCoordinates
        // pair by pair.
        val fromCoordinates = floatArrayOf(
            nwPoint.longitude.toFloat(), MercatorHelper.project(nwPoint.latitude),  // NW
            nePoint.longitude.toFloat(), MercatorHelper.project(nePoint.latitude),  // NE
            sePoint.longitude.toFloat(), MercatorHelper.project(sePoint.latitude),  // SE
            swPoint.longitude.toFloat(), MercatorHelper.project(swPoint.latitude) // SW
        )
        val toCoordinates = floatArrayOf(
            0f, 0f,            // NW (top-left)
            width.toFloat(), 0f,             // NE (top-right)
            width.toFloat(), height.toFloat(),            // SE (bottom-right)
            0f, height.toFloat()            // SW (bottom-left)
        )

        // With 4 points setPolyToPoly builds a perspective transform. It returns false when one
        // cannot be computed, for example from degenerate corners.
        if (!matrix.setPolyToPoly(fromCoordinates, 0, toCoordinates, 0, 4)) {
            return null
        }

        // Flattens to [lon0, y0, lon1, y1, …]. An empty input yields an empty array and an empty
        // result.
        val coords = coordinates.flatMap {
            listOf(
                it.longitude.toFloat(),
                MercatorHelper.project(it.latitude)
            )
        }.toFloatArray()

        // Transforms the array in place.
        matrix.mapPoints(coords)
        // Regroups the floats into pairs. With width 1080 and height 1920, a point on the NW
        // corner maps to (0, 0) and one on the SE corner to (1080, 1920).
        val points =
            coords.asSequence().chunked(2).map { (f, s) -> PointF(f, s) }.toCollection(ArrayList<PointF?>())
        return points
    }
}
