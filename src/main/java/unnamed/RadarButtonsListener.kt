package unnamed

/** Clicks on the radar's navigation buttons (RadarNavigationButtons). */
interface RadarButtonsListener {
    fun onCarTrackingClick()

    fun onRouteTrackingClick()

    fun onCameraLocationClick()
}
