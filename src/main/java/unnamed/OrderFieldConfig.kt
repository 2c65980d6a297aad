package unnamed

/**
 * The order form's card lists per kind of service, read by AppModule.getFieldsForService. Cargo
 * services (vehicle type GRUZ) get the lists with rent time and movers; the others get the
 * passenger lists. The third and fourth lists serve the SECONDARY flavor. Each list is built once,
 * on first use, and shared, so callers must not change it.
 */
object OrderFieldConfig {
    @JvmField
    val lcvServiceIds: Set<ServiceType> = ServiceType.values().filter { it.vehicleType == VehicleType.GRUZ }.toSet()

    @JvmField
    val lazyFirst: Lazy<List<CarouselItemType>> = lazy { fieldList(24) }

    @JvmField
    val lazySecond: Lazy<List<CarouselItemType>> = lazy { fieldList(23) }

    @JvmField
    val lazyThird: Lazy<List<CarouselItemType>> = lazy { fieldList(26) }

    @JvmField
    val lazyFourth: Lazy<List<CarouselItemType>> = lazy { fieldList(25) }

    @Suppress("UNCHECKED_CAST")
    private fun fieldList(index: Int): List<CarouselItemType> = ValueSupplier(index).invoke() as List<CarouselItemType>
}
