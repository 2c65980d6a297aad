package unnamed

/**
 * Finds the image group under which the server keeps the car and marker pictures
 * (`.../img/cars/mobile/<group>/...`): the "img_group" of the current city's settings.
 */
object ServiceIconResolver {

    /**
     * Null when no city settings are loaded or the city names no group (0), so callers fall back
     * to their bundled drawables. The taxi brands keep their pictures under the group of the
     * city, whatever the tariff or service.
     */
    @JvmStatic
    fun resolveMarkerIcon(flavor: AppFlavor, tariffId: Int, serviceType: ServiceType?): Int? {
        val group = SessionHolder.citySettings?.getCurrentCity()?.imgGroup ?: return null
        return if (group > 0) group else null
    }
}
