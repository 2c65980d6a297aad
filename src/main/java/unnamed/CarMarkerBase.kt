package unnamed

import android.graphics.Bitmap
import java.util.Random

/**
 * Draws the nearby cars on the map, one marker per driver id. The subtypes draw them as map
 * markers (CarsMover) or as views over the map (CarMarkerMover). Below zoom 8.5 the cars fade
 * out when [animationEnabled] is on.
 */
abstract class CarMarkerBase(val logger: Logger) {

    /** The markers shown, by driver id. */
    val cars = LinkedHashMap<String, CarContainer>()

    /** Spreads the start of the fade animations. */
    val random = Random()

    var animationEnabled: Boolean = true

    /** The last zoom given to onZoomChanged. */
    var currentZoom: Float = 0f

    fun containsCar(driverId: String): Boolean = cars.containsKey(driverId)

    abstract fun attachMap(map: MapObjectHandler)

    abstract val isMapReady: Boolean

    /** Moves the markers to follow the map after the camera moved. */
    abstract fun layoutMarkers()

    abstract fun onZoomChanged(zoom: Float)

    abstract fun clearMarkers()

    abstract fun removeCar(driverId: String)

    abstract fun setMapSize(width: Int, height: Int)

    /** Adds or moves the car; false when there is no map yet, so the caller tries again later. */
    abstract fun placeCar(driverId: String, carImage: Bitmap, position: GeoPoint2, rotation: Float, scale: Float): Boolean

    abstract fun applyTransform(car: CarContainer?, rotation: Float, scale: Float)

    abstract fun updateCarImage(driverId: String, image: Bitmap)
}
