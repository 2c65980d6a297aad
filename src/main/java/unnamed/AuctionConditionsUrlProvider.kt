/*
 * Builds the auction conditions page URL, or returns null when no HTTP base URL is configured.
 * JUSGO gets an extra "jusgo/" path segment. For example, lang "en" gives base +
 * "services/auction_conditions_en.html?lang=en&service=<code>&city=<id>&app_n=<name>".
 */
package unnamed

public object AuctionConditionsUrlProvider : BaseRulesProvider() {

    public fun auctionConditionsUrl(appVariant: AppFlavor, lang: String): String? {
        val base = ServerUrlConfig.getHttpBaseUrl() ?: return null

        val service = ActiveServiceTracker.currentService
        val serviceId = ActiveServiceTracker.currentServiceId

        val cookies =
            "lang=" + lang + "&service=" + service.code + "&city=" + serviceId + "&app_n=" + appVariant.appName

        return if (appVariant == AppFlavor.JUSGO) {
            base + "jusgo/services/auction_conditions_" + lang + ".html?" + cookies
        } else {
            base + "services/auction_conditions_" + lang + ".html?" + cookies
        }
    }
}
