package unnamed

/**
 * Tells whether a payment type may be used in a city. Types that the payment rules don't bind to
 * regions are always available; the others only where the city's regions list them.
 */
class PaymentValidator(
    private val paymentRules: PaymentRules,
    private val citySettingsInteractor: CitySettingsManager,
    cardsRepository: Any?,
    featureToggles: Any?
) {

    fun isAvailable(paymentType: PaymentType, cityId: Int?, detailed: Boolean): Boolean {
        if (!paymentRules.contains(paymentType)) {
            return true
        }
        // Without a city, the current regions are used.
        val regionIds = if (cityId != null) {
            citySettingsInteractor.getRegionIdsForCity(cityId, detailed)
        } else {
            citySettingsInteractor.getCurrentRegionIds(detailed)
        }
        return regionIds.contains(paymentType)
    }
}
