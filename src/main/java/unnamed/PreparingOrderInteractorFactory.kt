/*
 * Turns twenty untyped providers into a PreparingOrderInteractorImpl, calling each provider and
 * casting its value to the matching constructor parameter. Every interactor built this way reads
 * and writes the same companion bookingState, yet each starts its own collectors, periodic date
 * check and post-login setup in its init block.
 */
package unnamed

import javax.inject.Provider

/**
 * Builds the preparing-order interactor from its twenty inputs, in its constructor's order; each
 * get() builds a new one.
 */
class PreparingOrderInteractorFactory(
    private val calculationInteractor: Provider<*>,
    private val paymentsInteractor: Provider<*>,
    private val businessCardsInteractor: Provider<*>,
    private val tariffsInteractor: Provider<*>,
    private val citySettingsInteractor: Provider<*>,
    private val truckSettingsInteractor: Provider<*>,
    private val optionsInteractor: Provider<*>,
    private val optionsAvailabilityHelper: Provider<*>,
    private val paymentValidator: Provider<*>,
    private val regionsInteractor: Provider<*>,
    private val promoInteractor: Provider<*>,
    private val logger: Provider<*>,
    private val etaInteractor: Provider<*>,
    private val rules: Provider<*>,
    private val restrictedZonesInteractor: Provider<*>,
    private val reversGeocoderInteractor: Provider<*>,
    private val timezoneProvider: Provider<*>,
    private val analyticsPrefs: Provider<*>,
    private val moversValidator: Provider<*>,
    private val dataLoaderInteractor: Provider<*>,
) : Provider<Any> {
    /**
     * The providers are asked in declaration order, and each value is cast with as, so a provider
     * yielding the wrong type throws ClassCastException here rather than at injection.
     * Constructing the interactor has side effects on the shared booking: it resets the payment,
     * may force a tariff back in and triggers a recalculation.
     */
    override fun get(): Any = PreparingOrderInteractorImpl(
        calculationInteractor.get() as CalculationController,
        paymentsInteractor.get() as PaymentsInteractor,
        businessCardsInteractor.get() as CardCacheRepository,
        tariffsInteractor.get() as TariffManager,
        citySettingsInteractor.get() as CitySettingsManager,
        truckSettingsInteractor.get() as MoversZoneCache,
        optionsInteractor.get() as OptionsInteractor,
        optionsAvailabilityHelper.get() as OptionsAvailability,
        paymentValidator.get() as PaymentValidator,
        regionsInteractor.get() as ActiveServiceTracker,
        promoInteractor.get() as PromoInteractor,
        logger.get() as Logger,
        etaInteractor.get() as EtaInteractor,
        rules.get() as TariffCitySettingsHolder,
        restrictedZonesInteractor.get() as DeliveryPointSelector,
        reversGeocoderInteractor.get() as CityInteractor,
        timezoneProvider.get() as CityTimeZoneProvider,
        analyticsPrefs.get() as OrderConsultationPrefs,
        moversValidator.get() as MoversTariffHelper,
        dataLoaderInteractor.get() as DataLoaderInteractor
    )
}
