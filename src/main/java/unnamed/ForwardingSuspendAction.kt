/*
 * Suspend callable that runs the holder repository's zone-and-city search with the stored tag and
 * point.
 */
package unnamed

class ForwardingSuspendAction(
    private val holder: ZoneCitySearchScope,
    private val tag: String,
    private val request: GeoPoint2
) {
    suspend operator fun invoke() = holder.repository.searchZonesAndCities(tag, request)
}
