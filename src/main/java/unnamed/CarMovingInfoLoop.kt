/*
 * Runs as a coroutine body that, about every 16 ms until its scope ends, advances each driver's
 * animation and moves that driver's map marker to the animated position and heading.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class CarMovingInfoLoop(
    private val controller: CarsMapController
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive){
            // The animation and the snapshot both run while holding driversMap's monitor, so the
            // marker updates below read a fixed list even if driversMap changes meanwhile.
            val driversMapCopy = synchronized(controller.driversMap) {
                controller.driversMap.values.forEach { it.animate() }
                controller.driversMap.values.toList()
            }
            controller.carsMover.run {
                val iterator = driversMapCopy
                val markerScale = controller.zoomScale

                val markers = cars
                if (isMapReady) {
                    iterator.forEach {
                        val id = it.driverId

                        applyTransform(markers[id], it.heading, markerScale)
                        markers[id]?.position = GeoPoint2(it.animLat, it.animLng)
                    }
                    layoutMarkers()
                }
            }
            delay(16)
        }
    }
}
