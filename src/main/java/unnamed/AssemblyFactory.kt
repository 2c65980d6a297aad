/*
 * Calls each of the twelve providers' get() in declaration order and casts each value to the
 * parameter type at the same position of the OrderPriceService constructor. The factory checks
 * none of this when it is built, so a wrong binding only shows up when get() runs.
 */
package unnamed

import javax.inject.Provider

/**
 * Builds the create-order interactor (the order price service) from its twelve inputs; each get()
 * builds a new one.
 */
class AssemblyFactory(
    private val orderApi: Provider<*>,
    private val citySettingsInteractor: Provider<*>,
    private val paymentProcessor: Provider<*>,
    private val paymentValidator: Provider<*>,
    private val activeOrdersInteractor: Provider<*>,
    private val preparingOrderInteractor: Provider<*>,
    private val promoInteractor: Provider<*>,
    private val tariffsInteractor: Provider<*>,
    private val etaInteractor: Provider<*>,
    private val restrictedZonesInteractor: Provider<*>,
    private val timezoneProvider: Provider<*>,
    private val analyticsPrefs: Provider<*>,
) : Provider<Any> {
    /**
     * Each cast is checked only as it runs. If a provider yields an object of another type, the
     * ClassCastException comes out of this call and no service is built.
     */
    override fun get(): Any = OrderPriceService(
        orderApi.get() as OrderApi,
        citySettingsInteractor.get() as CitySettingsManager,
        paymentProcessor.get() as PaymentRefreshCoordinator,
        paymentValidator.get() as PaymentValidator,
        activeOrdersInteractor.get() as ActiveOrdersInteractor,
        preparingOrderInteractor.get() as PreparingOrderInteractor,
        promoInteractor.get() as PromoInteractor,
        tariffsInteractor.get() as TariffManager,
        etaInteractor.get() as EtaInteractor,
        restrictedZonesInteractor.get() as DeliveryPointSelector,
        timezoneProvider.get() as CityTimeZoneProvider,
        analyticsPrefs.get() as OrderConsultationPrefs
    )
}
