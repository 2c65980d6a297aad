package unnamed

import kotlinx.coroutines.CoroutineScope

class CarMovingInfoLoop(
    private val controller: CarsMapController
) : suspend (CoroutineScope) -> Unit {
    /**
     * Loops until the scope is cancelled, advancing car animations about every 16 ms.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive){
            // Animations are advanced while holding the driversMap lock.
            val driversMapCopy = synchronized(controller.driversMap) {
                controller.driversMap.values.forEach { it.animate() }
                controller.driversMap.values
            }
            controller.carMarkerBase.run {
                val iterator = driversMapCopy
                val markerSpeed = controller.markerSpeed

                val markers = carsMarkerCache
                // Markers are updated only when the base is ready; otherwise this frame draws
                // nothing.
                if (isReady()) {
                    iterator.forEach {
                        val id = it.driverId

                        updateCar(markers[id], it.heading, markerSpeed)
                        // A driver without a cached marker gets no position update.
                        markers[id]?.position = GeoPoint2(it.animLat, it.animLng)
                    }
                    flushUpdates()
                }
            }
            delay(16)
        }
    }
}
