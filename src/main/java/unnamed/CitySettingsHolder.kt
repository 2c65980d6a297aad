package unnamed

/**
 * The city settings interactor for code that does not receive it through the component.
 * GfApplication.onCreate sets it once the component is built.
 */
object CitySettingsHolder {
    @JvmField
    @Volatile
    var interactor: CitySettingsManager? = null
}
