package unnamed

/**
 * The ids the app falls back to when a screen has none of its own: the active service (city)
 * that ActiveServiceTracker keeps, or the flavour's default service before one is chosen.
 */
object DefaultValues {
    /** The source id of a view before bind supplies the real one. */
    const val UNUSED: Int = -1

    /** The start value of a counter or rating not yet read. */
    const val defaultValue: Int = 0

    @JvmStatic
    val DEFAULT_SERVICE_ID: Int get() = AppConfig.flavor.serviceId
    @JvmStatic
    val defaultServiceId: Int get() = DEFAULT_SERVICE_ID
    @JvmStatic
    val defaultServiceType: ServiceType get() = AppConfig.flavor.defaultService

    /** The active service id, or the default one while none is active. */
    @JvmStatic
    val currentServiceId: Int
        get() = ActiveServiceTracker.currentServiceId.takeIf { it != -1 } ?: DEFAULT_SERVICE_ID
    @JvmStatic
    val currentService: ServiceType get() = ActiveServiceTracker.currentService

    @JvmStatic
    val DEFAULT_CITY_ID: Int get() = currentServiceId
    @JvmStatic
    val defaultCityId: Int get() = currentServiceId
    @JvmStatic
    val currentCityId: Int get() = currentServiceId
    @JvmStatic
    val cityId: Int get() = currentServiceId
    @JvmStatic
    val regionId: Int get() = currentServiceId
    @JvmStatic
    val defaultOrderId: Int get() = currentServiceId
    @JvmStatic
    val defaultOptionsId: Int get() = currentServiceId
    @JvmStatic
    val orderMode: Int get() = currentServiceId
    @JvmStatic
    val primaryGroupId: Int get() = currentServiceId
    @JvmStatic
    val secondaryGroupId: Int get() = DEFAULT_SERVICE_ID

    /** No currency is chosen until the adapter binds one. */
    const val currencyId: Int = -1
}
