package unnamed

import ru.seltetia.cydera.ui.screens.radar.RadarActivity

/**
 * The radar's map buttons: car tracking and route tracking switch the zoom mode; the camera
 * location button opens the AR car search while it is in AR mode (setCurrentLocationArMode tags
 * it), otherwise it asks for a fresh location fix.
 */
class RadarActionsListener(private val activity: RadarActivity) : RadarButtonsListener {
    override fun onCarTrackingClick() {
        activity.setCarTrackingMode()
    }

    override fun onRouteTrackingClick() {
        activity.showRouteTracking()
    }

    override fun onCameraLocationClick() {
        if (activity.binding.navigationButtons.binding.viewBtnCameraLocation.tag == "current_location_ar_mode") {
            activity.openArCarTracking()
        } else {
            activity.presenter.startLocationUpdates()
        }
    }
}
