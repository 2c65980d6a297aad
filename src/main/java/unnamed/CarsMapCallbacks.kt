package unnamed

import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.main.MainActivity

/**
 * MainActivity registers one instance as the camera-start listener and one as the camera-move listener.
 */
class CarsMapCallbacks(val vm: MapObjectHandler, val the: MainActivity) : CameraStartListener, CameraMoveListener {

    override fun onCameraStart() = refreshCarMarker()

    override fun onCameraMove() = updateCarsDirection()

    fun refreshCarMarker() {
        val location = vm.getCameraPosition().target
        the.presenter.setLocation(location)
        the.scheduleMapUpdate(false)

        // Null when no last GPS fix is known.
        val displayed = the.sessionHelper.getLastLocation()?.toLatLng()
        val isActual = GeoUtils.isWithinTolerance(displayed, location, 0.000005)

        // Tint the location button by whether the GPS fix matches the map's location.
        val markerTint = if(isActual) R.color.orange else R.color.indigo_100
        // mapFab is the my-location button (its click asks for a fresh fix).
        the.binding.mapFab.setColorFilter(the.getColor(markerTint))
    }

    fun updateCarsDirection() {
        val zoom = vm.getCameraPosition().zoom

        // Both car layers get the same zoom from the current map state.
        the.carsMover.onZoomChanged(zoom)
        the.carsController.onZoomChanged(zoom)
    }
}
