package unnamed

/**
 * The cross-city settings for code that does not receive them through the component.
 * GfApplication.onCreate sets it once the component is built.
 */
object CrossCitySettingsHolder {
    @JvmField
    @Volatile
    var interactor: RemoteConfigManager? = null
}
