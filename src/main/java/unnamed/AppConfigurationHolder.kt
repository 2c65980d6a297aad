package unnamed

/**
 * The app configuration interactor for code that does not receive it through the component.
 * GfApplication.onCreate sets it once the component is built.
 */
object AppConfigurationHolder {
    @JvmField
    @Volatile
    var interactor: HolidayDecorationResolver? = null
}
