/*
 * Handles map callbacks for the main screen. Marker taps select a route order, open a details
 * sheet or show a region info dialog, depending on the marker tag. Turning the switch on and a
 * stopped camera both schedule a map update on the activity.
 */
package unnamed

import android.os.Bundle
import ru.seltetia.cydera.ui.screens.main.MainActivity

internal class MainMapListener(private val activity: MainActivity) : MarkerListener, CameraChangeListener, CameraIdleListener,
    MapClickListener {

    /**
     * Always returns true, even when the tag matches none of the three types.
     */
    override fun onMarkerClick(marker: MapMarker): Boolean {
        val tag: Any? = marker.tag
        val activity = activity
        if (tag is RouteMarkerTag) {
            activity.presenter.selectOrder(tag.index)
        } else if (tag is DetailsArguments) {
            val detailFragment = KistochkiDetailsFragment()
            val args = Bundle()
            args.putParcelable("ARG_DETAILS", tag)
            detailFragment.arguments = args
            detailFragment.show(activity.supportFragmentManager, "TAG_FRAGMENT_KISTOCHKI_DETAILS")
            Analytics.logEvent(AnalyticsEvent.KISTOCHKI_MARKER_CLICK)
        } else if (tag is KistochkiMarker) {
            val builder = AppAlertDialog(activity)
            val dialogView = TypedWrapper(builder, 4)
            val region: CityRegion = tag.region
            val name = region.name
            builder.title = "Info $name"
            val offset: Int = region.timeZone.rawOffset
            // Joins the fields with newlines into one text: name and id first, then the center
            // location, the raw zone offset in milliseconds, and the remaining region values, each
            // under its label.
            val message: String =
                name + " (id " + region.id + ")\n" + region.centerLocation + "\ntmz=" + offset +
                    "\npay_driver_on_cancel=" + region.population + "\ncurrency_id=" + region.priority +
                    "\ntiles=" + region.weather + "\nsort=" + region.zone.sortOrder
            dialogView.setMessage(message)
            dialogView.buildDialog().show()
        }
        return true
    }

    override fun onSwitchChanged(checked: Boolean) {
        // Only turning the switch on has an effect: camera following is skipped, the
        // pending-location flag is cleared and an update is scheduled with true. Turning it off
        // does nothing.
        if (checked) {
            val mainActivity = activity
            val presenter = mainActivity.presenter
            presenter.skipCameraFollow = true
            presenter.isLocationPending = false
            mainActivity.scheduleMapUpdate(true)
        }
    }

    /**
     * Schedules a map update with false, the counterpart of the true passed when the switch turns
     * on.
     */
    fun hideProgress() {
        activity.scheduleMapUpdate(false)
    }

    /** A stopped camera schedules the map update, which takes the camera target as the point. */
    override fun onCameraIdle() = hideProgress()

    /** A tap on the map itself (not a marker) changes nothing on this screen. */
    override fun onMapClick(point: GeoPoint2) {
    }
}
