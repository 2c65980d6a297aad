package unnamed

import com.google.android.material.floatingactionbutton.FloatingActionButton
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.main.MainActivity

class CarsMapCallbacks(val vm: MapObjectHandler, val the: MainActivity) : CameraIdleListener, CameraStartListener {


    override fun refreshCarMarker() {
        val location = vm.mapState().location
        the.presenter.setLocation(location)
        the.scheduleMapUpdate(false)

        // Null when no last GPS fix is known.
        val displayed = the.gpsLocationProvider.getLastLocation()?.toLatLng()
        val isActual = displayed.isWithinTolerance(location, 0.000005)

        // Tint the location button by whether the GPS fix matches the map's location.
        val markerTint = if(isActual) R.color.orange else R.color.indigo_100
        (the.binding.myLocationButton as FloatingActionButton).setColorFilter(the.getColor(markerTint))
    }

    override fun updateCarsDirection() {
        val zoom = vm.mapState().zoom

        // Both car layers get the same zoom from the current map state.
        the.carsMover.setZoom(zoom)
        the.carsController.applyZoom(zoom)
    }
}
