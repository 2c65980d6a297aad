/*
 * Builds the delivery-rules page URL from the HTTP base URL, the language, the current service and
 * city, and the app name, or returns null when there is no base URL.
 */
package unnamed

object DeliveryRulesUrlProvider : BaseRulesProvider() {
    fun buildDeliveryRulesUrl(appVariant: AppFlavor, lang: String): String? =
        ServerUrlConfig.getHttpBaseUrl()?.let { baseUrl ->
            val service = ActiveServiceTracker.currentService.code
            val city = ActiveServiceTracker.currentServiceId
            val params = "lang=$lang&service=$service&city=$city&app_n=${appVariant.appName}"
            // Only the JUSGO flavor gets the extra path segment, and the base URL is concatenated
            // with no separator added.
            if (appVariant == AppFlavor.JUSGO) {
                "${baseUrl}jusgo/services/delivery_rules_$lang.html?$params"
            } else {
                "${baseUrl}services/delivery_rules_$lang.html?$params"
            }
        }
}
