package unnamed

/**
 * Static access to the process's city settings, for code that has no component at hand.
 * It reads the CitySettingsManager of the AppComponent that GfApplication builds; null before that.
 */
object SessionHolder {
    @JvmStatic
    val citySettings: CitySettingsManager?
        get() = ComponentHolder.component?.citySettingsInteractorProvider?.get() as CitySettingsManager?
}
