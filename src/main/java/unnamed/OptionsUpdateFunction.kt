package unnamed

/**
 * Moves the values read from the legacy preferences (GfApplication's one-time migration) into the
 * current stores. Each part runs once: its flag in AppSettings is set before it runs, and a part
 * whose flag the legacy preferences already marked done is skipped.
 */
class OptionsUpdateFunction(
    val appPrefs: AppSettings,
    val optionsInteractor: OptionsInteractor,
    val regionsInteractor: ActiveServiceTracker,
    val dataLoaderInteractor: DataLoaderInteractor,
    val preparingOrderInteractor: PreparingOrderInteractor,
    val tariffsInteractor: TariffManager,
    val businessCardsInteractor: CardCacheRepository
) : (Int?, ServiceType?, Set<Int>?, PaymentType?, String?, Int?) -> Unit {

    override fun invoke(
        cityId: Int?, serviceType: ServiceType?, optionIds: Set<Int>?,
        paymentType: PaymentType?, cardId: String?, typeAutoId: Int?
    ) {
        if (!appPrefs.isMigrateOldRegionOk) {
            appPrefs.isMigrateOldRegionOk = true
            if (cityId != null && serviceType != null) {
                regionsInteractor.setActiveService(cityId, serviceType, true)
            }
        }
        if (!appPrefs.isMigrateOldFixedOptionsOk) {
            appPrefs.isMigrateOldFixedOptionsOk = true
            if (!optionIds.isNullOrEmpty()) {
                preparingOrderInteractor.setOptions(optionIds, true)
            }
        }
        // A card payment needs the card itself, which the cards list brings later, so only a
        // payment without a card id is carried over.
        if (!appPrefs.isMigrateOldLastPaymentOk) {
            appPrefs.isMigrateOldLastPaymentOk = true
            if (paymentType != null && cardId.isNullOrEmpty()) {
                preparingOrderInteractor.setDefaultPayment(PaymentTypeSelection(paymentType, true))
            }
        }
        if (typeAutoId != null) {
            tariffsInteractor.onTariffSelected(typeAutoId)
        }
    }
}
