/*
 * Moves the car marker on the map to a new GPS fix and keeps the route camera in step with it. The
 * action ignores fixes within 5 m of the last accepted one. For an accepted fix, it either
 * animates the existing marker or creates the marker if none exists. The time the marker animation
 * takes is then passed to routeZoomController, so the camera moves over the same time. State
 * shared between calls lives on activity.carMarker: the last accepted position, the marker, and
 * its running animator.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator

import ru.seltetia.cydera.ui.screens.radar.RadarActivity

/**
 * Действие обновления позиции машины на карте.
 */
class CarMarkerMoveAction(
    private val activity: RadarActivity,
    private val newLocation: GeoPoint2,
    private val prevLocation: GeoPoint2,
    private val iconWidth: Int,
    private val iconHeight: Int,
    private val iconStyle: CarVehicleType?
) : (MapObjectHandler) -> Unit {

    override fun invoke(map: MapObjectHandler) {
        val carMarker = activity.carMarker
        val context = carMarker.context
        val newPosition = newLocation

        val previousPosition = prevLocation
        val lastPos = carMarker.lastPosition
        // A fix is accepted only when no position is stored yet or it lies more than 5 m from the
        // last accepted one. A fix 3 m away yields a null duration and leaves both marker and
        // camera untouched.
        val duration: Long? = if (lastPos == null || !(GeoUtils.distanceMetersRaw(
                lastPos.latitude, lastPos.longitude, newPosition.latitude, newPosition.longitude
            ) <= 5.0f)
        ) {
            carMarker.lastPosition = GeoPoint2.copy(newPosition)

            val currentMarker = carMarker.currentMarker
            val width = iconWidth
            val height = iconHeight
            val style = iconStyle
            if (currentMarker != null) {
                val data = currentMarker.tag as? CarIconTag
                // The bitmap is reloaded only when the tag is missing or the size differs. A
                // change of style alone keeps the old icon.
                if (data == null || data.height != height || data.width != width) {
                    val dataObject = CarIconTag(height, width, style)
                    currentMarker.tag = dataObject

                    val icon = MapsSdk.markerImageLoader.getMarkerBitmap(context, height, width, style)
                    map.updateMarker(currentMarker, null, null, 1.0f, icon)
                } else {
                    map.updateMarker(currentMarker, null, null, 1.0f, null)
                }
                val position = currentMarker.position
                // The jump is measured from where the marker is drawn now. At 350 m away it turns
                // along previous→new and moves in 400 ms. At 100 m away it turns along marker→new
                // and glides over 5500 ms.
                val (rotation: Float, animationDuration: Long) = if (GeoUtils.distanceMetersRaw(
                        position.latitude, position.longitude, newPosition.latitude, newPosition.longitude
                    ) > 300.0f
                ) {
                    Pair(GeoUtils.bearing(previousPosition, newPosition), 400L)
                } else {
                    Pair(GeoUtils.bearing(currentMarker.position, newPosition), 5500L)
                }

                val markerAnimator = carMarker.locationOverlay
                val moveStep = MarkerMoveStep(currentMarker, newPosition, rotation)
                val list = listOf(moveStep)
                val runningAnimator = markerAnimator.animator as ValueAnimator?
                if (runningAnimator != null) {
                    runningAnimator.removeAllUpdateListeners()
                    val animatorToCancel = markerAnimator.animator as ValueAnimator
                    animatorToCancel.cancel()
                }
                // The list always holds one step, so this branch always runs.
                if (!list.isEmpty()) {
                    // A fresh animator is stored on locationOverlay so the next call can find and
                    // cancel it.
                    markerAnimator.animator = ValueAnimator()
                    val easing = LinearInterpolator()
                    val updateListener = MarkerMoveListener(list, easing, animationDuration, markerAnimator)
                    val animatorForListener = markerAnimator.animator as ValueAnimator
                    animatorForListener.addUpdateListener(updateListener)

                    val animatorForValues = markerAnimator.animator as ValueAnimator
                    animatorForValues.setFloatValues(0.0f, 1.0f)

                    val animatorForDuration = markerAnimator.animator as ValueAnimator
                    animatorForDuration.setDuration(animationDuration)

                    val animatorToStart = markerAnimator.animator as ValueAnimator
                    animatorToStart.start()
                }
                // The marker's animation time becomes the camera's duration below.
                animationDuration
            } else {
                // Without a marker, one is created at the new fix and is not animated. The null
                // result makes the camera duration 0.
                val rotation = GeoUtils.bearing(previousPosition, newPosition)

                if (carMarker.currentMarker == null) {
                    val bmap = MapsSdk.markerImageLoader.getMarkerBitmap(context, height, width, style)
                    val markerOptions = MapMarkerOptions(bmap, newPosition, rotation, MarkerAnchor(0.5f), zIndex = 1000)
                    val ownerLocationMarker = map.addMarker(markerOptions)
                    carMarker.currentMarker = ownerLocationMarker
                    ownerLocationMarker.tag = CarIconTag(height, width, style)
                }
                null
            }
        } else {
            null
        }
        val zoomController = activity.routeZoomController
        if (zoomController != null) {
            // A skipped or marker-creating fix gives 0 ms.
            val carDuration = duration?.toLong() ?: 0L
            val zoomTarget = zoomController.endPoint
            val isFirstPosition: Boolean
            // The camera retargets only when its endpoint is unset or more than 15 m from the new
            // fix.
            if (zoomTarget == null || !(GeoUtils.distanceMetersRaw(
                    zoomTarget.latitude, zoomTarget.longitude, newPosition.latitude, newPosition.longitude
                ) <= 15f)
            ) {
                AppLogger.log("RadarZoom", "setCarPosition")
                isFirstPosition = zoomTarget == null
                // The new camera move starts at the previous target, or has no start point on the
                // first fix.
                zoomController.startPoint = if (zoomTarget != null) GeoPoint2.copy(zoomTarget) else null
                zoomController.endPoint = newPosition
                zoomController.duration = carDuration
                // The first position jumps straight to the camera; later ones animate.
                zoomController.animate(isFirstPosition)
            }
        }
    }
}
