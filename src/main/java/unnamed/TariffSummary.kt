/*
 * Builds a semicolon-separated summary of the sorted tariffs, one "service:minutes:distance" entry
 * per tariff. Each entry's ETA is computed from order parameters copied with that tariff's id and
 * service, at the pickup point.
 */
package unnamed

object TariffSummary {
    fun buildTariffSummary(
        pickUpLocation: GeoPoint2,
        tariffsInteractor: TariffManager,
        preparingOrderInteractor: PreparingOrderInteractor,
        etaInteractor: EtaInteractor
    ): String {
        val sortedTariffs = tariffsInteractor.getSortedTariffs(3)
        val summaries = ArrayList<String>()

        for (tariff in sortedTariffs) {
            val params = preparingOrderInteractor.createOrderParams().copy(tariff.id, tariff.getService())
            val info = etaInteractor.getEta(params, pickUpLocation)
            val priceStr = tariff.getService()
            val arrivalTime = info.minutes
            val distanceNumber = info.distanceKm
            // A zero or negative distance is written as -1, e.g. 2.5 km gives "…:7:2.5" and 0.0
            // gives "…:7:-1".
            val distance: Any = if (distanceNumber > 0.0) distanceNumber else -1
            val summary = "$priceStr:$arrivalTime:$distance"
            summaries.add(summary)
        }

        // An empty tariff list yields an empty string.
        return summaries.joinToString(";")
    }
}
