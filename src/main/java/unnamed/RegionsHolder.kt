package unnamed

/**
 * The regions interactor for code that does not receive it through the component.
 * GfApplication.onCreate sets it once the component is built.
 */
object RegionsHolder {
    @JvmField
    @Volatile
    var interactor: ActiveServiceTracker? = null
}
