/*
 * Keeps one map marker per driver id in the inherited cars map and drives them through the
 * attached MapObjectHandler. placeCar either rotates and moves an existing marker or creates a new
 * one at zero alpha and fades it in, while removal and clearing fade markers out before dropping
 * them. With animation enabled, cars fade out as zoom falls below 8.5 and back in at or above it;
 * otherwise a zoom change forces full alpha. Calls that need the map return false or do nothing
 * until attachMap has run.
 */
package unnamed

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.view.animation.PathInterpolator
import kotlin.math.max

class CarsMover(logger: Logger) : CarMarkerBase(logger) {

    var map: MapObjectHandler? = null
    /**
     * Cubic Bézier easing shared by every fade below; control points (0.8, 0) and (1, 1) keep
     * alpha changes slow at first and quick at the end.
     */
    val interpolator = PathInterpolator(0.8f, 0f, 1f, 1f)

    init {
        logger.log("CarsMover", "markerMover")
    }

    override fun attachMap(map: MapObjectHandler) {
        this.map = map
        logger.log("CarsMover", "attachMap")
    }

    override val isMapReady: Boolean
        get() = null != map

    override fun layoutMarkers() {
        cars.values.forEach { car ->
            map?.updateMarker(car.car as MapMarker, position = car.position)
        }
    }

    override fun setMapSize(width: Int, height: Int) {
        val postfix = StringFormatter.format("setMapViewSize ", height, width, "x")
        logger.log("CarsMover", postfix)
    }

    override fun placeCar(
        driverId: String,
        carImage: Bitmap,
        position: GeoPoint2,
        bearing: Float,
        speed: Float
    ): Boolean {
        // Without an attached map nothing is placed, and false tells the caller the car was not
        // shown.
        if (!isMapReady) {
            return false
        }

        if (containsCar(driverId)) {
            val car = cars[driverId]
            applyTransform(car, bearing, speed)
            car?.let {
                map?.updateMarker(it.car as MapMarker, position = position)
                it.position = position
            }
        } else {
            // New markers start fully transparent, so only the fade that follows makes them
            // visible.
            val height = MapMarkerOptions(
                icon = carImage,
                position = position,
                rotation = bearing,
                anchor = MarkerAnchor(0.5f),
                alpha = 0f
            )
            val car = map?.addMarker(height)
            if (car != null) {
                // Container size is the larger bitmap side, e.g. a 40x24 image gives 40.
                val container = CarContainer(car, max(carImage.width, carImage.height), position)
                cars[driverId] = container
                val zoom = map?.getCameraPosition()?.zoom
                // If the camera zoom is unavailable, no fade starts and the new marker keeps alpha
                // 0.
                if (zoom != null) {
                    val zoomF = zoom.toFloat()
                    // Below zoom 8.5 cars stay hidden when fading is enabled
                    if (animationEnabled && zoomF < 8.5f) {
                        setCarAlpha(container, 0f)
                    }
                    // Fade-in runs when animation is off or zoom is at least 8.5, e.g. zoom 10
                    // animates alpha from 0 to 1 over 250 ms.
                    if (!animationEnabled || (animationEnabled && zoomF >= 8.5f)) {
                        val animator = ValueAnimator.ofFloat(0f, 1f)
                        animator.addUpdateListener(CarAlphaListener(this, container, 0))
                        animator.interpolator = interpolator
                        animator.duration = 250L
                        animator.start()
                    }
                }
            }
        }
        return true
    }

    override fun onZoomChanged(newZoom: Float) {
        if (animationEnabled) {
            // Only crossing the 8.5 threshold animates: going from 9 to 8 fades all cars out,
            // while going from 8 to 7 changes nothing.
            if (currentZoom >= 8.5f && newZoom < 8.5f) {
                cars.forEach { car ->
                    val animator = ValueAnimator.ofFloat(1f, 0f)
                    animator.addUpdateListener(CarEntryAlphaListener(this, car, 0))
                    animator.interpolator = interpolator
                    animator.duration = 250L
                    animator.start()
                }
            } else if (currentZoom < 8.5f && newZoom >= 8.5f) {
                cars.forEach { car ->
                    val animator = ValueAnimator.ofFloat(0f, 1f)
                    animator.addUpdateListener(CarEntryAlphaListener(this, car, 1))
                    animator.interpolator = interpolator
                    animator.duration = 250L
                    animator.start()
                }
            }
        } else {
            // With animation off, every zoom change sets all cars fully visible.
            cars.forEach { car ->
                setCarAlpha(car.value, 1f)
            }
        }
        // Stored after the comparison, so the next call detects crossings against this zoom.
        currentZoom = newZoom
    }

    override fun clearMarkers() {
        val carVals = if (cars.isNotEmpty()) {
            // The snapshot is taken before cars.clear() so the fade listeners still hold the
            // markers being removed; an empty map returns without animating.
            cars.toMap()
        } else return

        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.addUpdateListener(CarMapFadeListener(1, carVals, this))
        animator.addListener(MarkerFadeListener(carVals, this, 0))
        animator.interpolator = interpolator
        animator.duration = 250L
        animator.start()
        cars.clear()
    }

    override fun removeCar(driverId: String) {
        val carVal = cars[driverId]
        carVal?.car?.let {
            val animator = ValueAnimator.ofFloat((it as MapMarker).alpha, 0f)
            animator.addUpdateListener(CarAlphaListener(this, carVal, 1))
            animator.addListener(MarkerFadeListener(1, this, carVal))
            animator.interpolator = interpolator
            // Duration scales with the remaining alpha, so a marker at 0.4 fades in 100 ms instead
            // of 250.
            animator.duration = (it.alpha * 250L).toLong()
            animator.start()
        }
        // The entry leaves cars at once, while its fade may still be running on the container
        // passed to the listeners.
        cars.remove(driverId)
    }

    /**
     * Only the bearing is applied, as marker rotation.
     */
    override fun applyTransform(car: CarContainer?, bearing: Float, speed: Float) {
        car?.let {
            map?.updateMarker(it.car as MapMarker, rotation = bearing)
        }
    }

    override fun updateCarImage(driverId: String, image: Bitmap) {
        if (isMapReady && containsCar(driverId)) {
            cars[driverId]?.let {
                map?.updateMarker(it.car as MapMarker, icon = image)
            }
        }
    }

    fun setCarAlpha(car: CarContainer, alpha: Float) {
        map?.updateMarker(car.car as MapMarker, alpha = alpha)
    }
}
