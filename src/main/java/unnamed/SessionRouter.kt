package unnamed

/**
 * A child scope of the app graph. AppComponent's router factories each build a new one around the
 * component, and the screens read their bindings through appComponent.
 */
class SessionRouter(@JvmField val appComponent: AppComponent) {
    /** The call helper (operator, quality control) of a screen of this session. */
    fun findAddressRouter(): FindAddressRouter =
        FindAddressRouter(appComponent.driverInfoLoader.get() as DriverInfoLoader, appComponent.configRepository.get() as ConfigRepository)
}
