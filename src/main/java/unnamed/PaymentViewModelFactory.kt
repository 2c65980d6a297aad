/*
 * Provider that builds a new PaymentsInteractor on each get call. It pulls each of the ten
 * dependencies from its own provider and casts it to the type the interactor takes. The enabled
 * argument is not read.
 */
package unnamed

import javax.inject.Provider

class PaymentViewModelFactory(
    enabled: ServiceModule,
    val paymentRules: Provider<*>,
    val citySettingsInteractor: Provider<*>,
    val bankCardsInteractor: Provider<*>,
    val businessCardsInteractor: Provider<*>,
    val familyScoreInteractor: Provider<*>,
    val personalAccountInteractor: Provider<*>,
    val paymentsRepository: ServiceFactoryProvider,
    val currencyHelper: ServiceFactory,
    val prefs: ProviderFactory4,
    val logger: Provider<*>
) : Provider<Any> {
    override fun get(): Any {
        // Each cast throws ClassCastException if a provider yields a different type, so the
        // provider types and these casts must be changed together.
        val rules = paymentRules.get() as PaymentRules
        val citySettings = citySettingsInteractor.get() as CitySettingsManager
        val bankCards = bankCardsInteractor.get() as PaymentsRepository
        val businessCards = businessCardsInteractor.get() as CardCacheRepository
        val familyScore = familyScoreInteractor.get() as RatingsRepository
        val personalAccount = personalAccountInteractor.get() as PaymentCacheManager
        val repository = paymentsRepository.get() as PaymentCdiClient
        val currency = currencyHelper.get() as CitySettingsCache
        val preferences = prefs.get() as PreferenceStore
        val log = logger.get() as Logger

        // Arguments go in the order the PaymentsInteractor constructor declares them.
        return PaymentsInteractor(
            rules, citySettings, bankCards, businessCards, familyScore,
            personalAccount, repository, currency, preferences, log
        )
    }
}
