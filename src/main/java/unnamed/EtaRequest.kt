package unnamed

/**
 * A tariff's ETA by the pickup's distance from the city centre, in minutes: one value for each
 * 25 km band up to 200 km, and one beyond.
 */
data class EtaRequest(
    val etaWithin25Km: Int,
    val etaWithin50Km: Int,
    val etaWithin75Km: Int,
    val etaWithin100Km: Int,
    val etaWithin125Km: Int,
    val etaWithin150Km: Int,
    val etaWithin175Km: Int,
    val etaWithin200Km: Int,
    val etaBeyond200Km: Int
)
