package unnamed

import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.radar.RadarActivity

/**
 * An activity's map callback; [kind] names the activity and the event. Kind 2: MainActivity's map
 * has loaded, so the nearest cars around the pick-up are drawn on it
 * (MainPresenter.refreshNearestCars). Kind 3: a tap on RadarActivity's map pauses the route zoom
 * for a while (RadarActivity.disableZoomTemporarily), as the user looks around.
 */
class PaddingListener(private val activity: Any, private val kind: Int) : MapLoadedListener, MapClickListener {

    override fun onMapLoaded() {
        when (kind) {
            2 -> (activity as MainActivity).presenter.refreshNearestCars()
        }
    }

    override fun onMapClick(point: GeoPoint2) {
        when (kind) {
            3 -> (activity as RadarActivity).disableZoomTemporarily()
        }
    }
}
