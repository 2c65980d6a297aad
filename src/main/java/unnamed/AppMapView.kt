package unnamed

/**
 * The map view of the map screens (main, address pick, radar): a MapViewContainer whose controller
 * is the Google map controller (Wrapper for a TouchMapView) built from [options].
 */
class AppMapView(activity: BaseActivity, options: MapViewOptions) : MapViewContainer(activity) {
    override val mapFactory: InsetsComputer = InsetsComputer { host, mapOptions -> Wrapper(context = host, options = mapOptions) }

    init {
        mapViewController = mapFactory.computeInsets(activity, options)
        addView(mapViewController.getView())
    }
}
