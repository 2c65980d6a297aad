/*
 * Shows each car as an ImageView inside the map container and keeps it centred on the screen point
 * of its geographic position. Live markers sit in cars, keyed by driver id. Removed markers move
 * to fadingMarkers, so layoutMarkers still moves them with the map until their fade-out ends and
 * the view is taken out of the container. Zooming across 8.5 fades markers out or back in.
 * attachMap and setMapSize must be called first, because placing and layout do nothing until the
 * map has a valid region and a size.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import kotlin.math.max
import ru.seltetia.cydera.map.MapContainer

class CarMarkerMover(
    internal val mapContainer: MapContainer,
    logger: Logger,
) : CarMarkerBase(logger) {
    init {
        logger.log("CarsMover", "markerMover")
    }

    /**
     * Stays null until attachMap, so isMapReady is false and neither positionMarker nor
     * layoutMarkers moves anything.
     */
    private var map: MapObjectHandler? = null

    /**
     * Both stay zero until setMapSize runs, and layoutMarkers skips its work while either one is
     * zero or below.
     */
    private var mapWidth = 0
    private var mapHeight = 0

    /**
     * Holds markers already taken out of cars whose views are still fading, keyed by driver id;
     * the animator's end listener removes each entry.
     */
    internal val fadingMarkers = mutableMapOf<String, CarContainer>()

    /**
     * One easing curve used by every fade and zoom animation here.
     */
    private val interpolator = PathInterpolator(0.8f, 0.0f, 1.0f, 1.0f)

    override fun attachMap(map: MapObjectHandler) {
        logger.log("CarsMover", "attachMap")
        this.map = map
    }

    override val isMapReady: Boolean
        get() {
            return map?.hasValidVisibleRegion() == true
        }

    override fun layoutMarkers() {
        // Live markers come first, then fading ones; the index of each entry lines up with the
        // projected points list.
        val markers: List<CarContainer> = cars.values.toList() + fadingMarkers.values

        if (markers.isEmpty() || mapWidth <= 0 || mapHeight <= 0) {
            return
        }
        val projection = map?.getProjection() ?: return
        val positions = markers.map { it.position }
        // Height is passed before width. The result may be null as a whole, or hold null entries
        // that are skipped one at a time.
        val points = projection.toScreenPoints(ArrayList(positions), mapHeight, mapWidth)

        if (points == null) {
            return
        }
        markers.forEachIndexed { index, it ->
            val pointF = points[index] ?: return@forEachIndexed

            val view = it.car as View
            // Centres the view on the point: a point at (100, 200) with a 40x20 view gives x 80
            // and y 190.
            view.x = pointF.x - view.measuredWidth / 2f
            view.y = pointF.y - view.measuredHeight / 2f
        }
    }

    override fun onZoomChanged(zoom: Float) {
        if (animationEnabled) {
            // Markers shrink and fade out when zooming out past 8.5, and fade back in when zooming in past it.
            if (currentZoom >= 8.5f && zoom < 8.5f) {
                // Each view fades to zero and shrinks to half size over 250 ms, after a start
                // delay of 0, 100, 200, 300 or 400 ms that spreads the markers out.
                cars.values.forEach {
                    val car = ViewCompat.animate(it.car as View)
                    car.alpha(0f)
                    car.scaleX(0.5f)
                    car.scaleY(0.5f)
                    car.setInterpolator(interpolator)
                    car.setDuration(250)
                    val delay = random.nextInt(5) * 100L
                    car.setStartDelay(delay)

                    car.start()
                }
            } else if (currentZoom < 8.5f && zoom >= 8.5f) {
                // Only alpha is brought back here; scale is set again by the next applyTransform.
                cars.values.forEach {
                    val car = ViewCompat.animate(it.car as View)
                    car.alpha(1f)
                    car.setInterpolator(interpolator)
                    car.setDuration(250)
                    val delay = random.nextInt(5) * 100L
                    car.setStartDelay(delay)
                    car.start()
                }
            }
        } else {
            // With animation off, markers are made fully visible at any zoom.
            cars.values.forEach {
                (it.car as View).alpha = 1f
            }
        }

        // Updated after the comparison, so the next call tests against this zoom.
        currentZoom = zoom
    }

    override fun clearMarkers() {
        if (cars.isEmpty()) return
        val cars = cars

        // Snapshot of the markers; cars is cleared below while the animation still runs, so the
        // listeners need their own copy.
        val fading = cars.toMap()

        // Keeps the fading markers in layoutMarkers until their views are removed.
        fadingMarkers.putAll(cars)

        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.addUpdateListener { anim ->
            fading.forEach { (_, b) ->
                (b.car as View).alpha = anim.animatedValue as Float
            }
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                fading.forEach { (id, marker) ->
                    fadingMarkers.remove(id)
                    mapContainer.removeView(marker.car as View)
                }
            }
        })
        animator.interpolator = interpolator
        animator.duration = 250
        animator.start()

        cars.clear()
    }

    override fun removeCar(driverId: String) {
        val c = cars[driverId]

        if (c != null) {
            val car = c.car as View
            fadingMarkers[driverId] = c
            // Fades from the current alpha, and duration is scaled to it: alpha 0.4 gives 100 ms,
            // alpha 0 gives a zero-length fade.
            val animator = ValueAnimator.ofFloat(car.alpha, 0f)
            animator.addUpdateListener { anim ->
                (c.car as View).alpha = anim.animatedValue as Float
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    fadingMarkers.remove(driverId)
                    mapContainer.removeView(c.car as View)
                }
            })
            animator.interpolator = interpolator
            animator.duration = (car.alpha * 250).toLong()
            animator.start()
        }
        // Runs even when the id is unknown, which is then a no-op.
        cars.remove(driverId)
    }

    override fun setMapSize(width: Int, height: Int) {
        if (mapWidth != width || mapHeight != height) {
            logger.log("CarsMover", "setMapViewSize $width" + "x" + height)
        }

        mapWidth = width
        mapHeight = height
    }

    /**
     * Returns false only when the map is not ready, and true on every other path. A known id
     * updates its transform and position; a new id adds a view.
     */
    override fun placeCar(driverId: String, carImage: Bitmap, position: GeoPoint2, rotation: Float, scale: Float): Boolean {
        if (!isMapReady) {
            return false
        }
        if (containsCar(driverId)) {
            val car = cars[driverId]

            // Called before the null check because applyTransform ignores a null car.
            applyTransform(car, rotation, scale)

            if (car != null) {
                car.position = position
                positionMarker(car, position)
                return true
            }
        } else {
            val context = mapContainer.getViewContext()

            val image = ImageView(context)
            image.adjustViewBounds = true
            image.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            image.setImageBitmap(carImage)
            // A new marker starts invisible and is faded in below when its zoom allows.
            image.alpha = 0f

            val maxSize = max(carImage.height, carImage.width)

            val vehicle = CarContainer(image, maxSize, position)

            applyTransform(vehicle, rotation, scale)

            positionMarker(vehicle, position)

            // Index 1 puts the marker just above the container's first child.
            mapContainer.addView(image, 1)

            cars[driverId] = vehicle

            // Without a camera position the marker stays added but invisible.
            val zoom = map?.getCameraPosition()?.zoom ?: return true
            if (animationEnabled && zoom < 8.5f) {
                image.alpha = 0f
            }

            // Fades in over 250 ms when animation is off or zoom is at least 8.5. Otherwise it
            // stays hidden until onZoomChanged crosses 8.5 going up.
            if (!animationEnabled || zoom >= 8.5f) {
                val animator = ValueAnimator.ofFloat(0f, 1f)
                animator.addUpdateListener { anim ->
                    image.alpha = anim.animatedValue as Float
                }

                animator.interpolator = interpolator
                animator.duration = 250
                animator.start()
            }

            return true
        }
        return true
    }

    override fun applyTransform(car: CarContainer?, rotation: Float, scale: Float) {
        val view = car?.car as View?

        if (view != null) {
            view.scaleX = scale
            view.scaleY = scale
            view.rotation = rotation
        }
    }

    override fun updateCarImage(driverId: String, image: Bitmap) {
        if (containsCar(driverId)) {
            val car = cars[driverId]

            // The safe cast ignores markers whose view is not an ImageView.
            val imageView = car?.car as? ImageView

            imageView?.setImageBitmap(image)
        }
    }

    /**
     * Places a single marker right away. If the view has not been measured yet, its measured size
     * is zero, so its top-left corner sits on the point until a later layoutMarkers call.
     */
    private fun positionMarker(vehicle: CarContainer, position: GeoPoint2) {
        val view = vehicle.car as View
        val mapView = map ?: return
        val projection = mapView.getProjection()
        val point = projection.toScreenLocation2(position)

        if (point != null) {
            view.x = point.x - view.measuredWidth / 2f
            view.y = point.y - view.measuredHeight / 2f
        }
    }
}
