package unnamed

/**
 * Tells whether a payment type may be used in a city. Types that the payment rules don't bind to
 * regions are always available; the others only where the city's regions list them.
 */
class PaymentValidator(
    private val paymentRules: PaymentRules,
    private val citySettingsInteractor: CitySettingsManager,
    private val cardsRepository: CardCacheRepository,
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

    /**
     * Whether the order's payments may be used to create it. A payment type the city's regions do
     * not take is refused; a business card must be among the city's cards, serve the city and the
     * tariff's service, allow the taximeter for a BY_A price and not exclude the pick-up's zone.
     */
    suspend fun checkAvailability(
        payment: PaymentInfo,
        secondPayment: PaymentInfo?,
        cityId: Int,
        service: ServiceType,
        discountMode: DiscountMode,
        detailed: Boolean,
        pickUp: AddressEntity?,
    ): PaymentUseAvailability = check(payment, secondPayment, cityId, service, discountMode, detailed, pickUp) {
        cardsRepository.loadCards(cityId).cards
    }

    /**
     * The same check for a tap on the order payment list, which runs on the main thread: the
     * business cards are the city's cards already cached, nothing is fetched.
     */
    fun validate(
        payment: PaymentInfo,
        secondPayment: PaymentInfo?,
        cityId: Int,
        service: ServiceType,
        discountMode: DiscountMode,
        detailed: Boolean,
        pickUp: AddressEntity?,
    ): PaymentUseAvailability = check(payment, secondPayment, cityId, service, discountMode, detailed, pickUp) {
        synchronized(CardCacheRepository.cache) { CardCacheRepository.cache[cityId]?.businessCards } ?: emptyList()
    }

    private inline fun check(
        payment: PaymentInfo,
        secondPayment: PaymentInfo?,
        cityId: Int,
        service: ServiceType,
        discountMode: DiscountMode,
        detailed: Boolean,
        pickUp: AddressEntity?,
        loadCards: () -> List<Card>,
    ): PaymentUseAvailability {
        for (item in listOfNotNull(payment, secondPayment)) {
            if (!isAvailable(item.paymentType(), cityId, detailed)) {
                return PaymentUseAvailability.DISABLED_ALL_CARDS
            }
            if (item !is BusinessCardItem) continue
            val cards = loadCards()
            if (cards.isEmpty()) return PaymentUseAvailability.NO_CARDS
            val card = cards.firstOrNull { it.id == item.card.id }
                ?: return PaymentUseAvailability.SELECTED_CARD_NOT_FOUND
            if (!cardsRepository.matchesFilter(card, cityId, service)) {
                return PaymentUseAvailability.SELECTED_CARD_IS_UNSUPPORTED
            }
            val zone = pickUp?.dbZone
            val zoneExcluded = !zone.isNullOrEmpty() && zone in card.notUseZones.split(',')
            if ((card.disableTaxo && discountMode == DiscountMode.BY_A) || zoneExcluded) {
                return PaymentUseAvailability.SELECTED_CARD_DISABLED
            }
        }
        return PaymentUseAvailability.ALLOWED
    }
}
