package unnamed

/**
 * Builds a new PaymentsInteractor on every get(). The enabled argument is not stored.
 */
class PaymentViewModelFactory(
    enabled: EncoderFactory,
    val paymentRules: Provider2<PaymentRulesInteractor>,
    val citySettingsInteractor: Provider2<CitySettingsInteractor>,
    val bankCardsInteractor: Provider2<BankCardsInteractor>,
    val businessCardsInteractor: Provider2<BusinessCardsInteractor>,
    val familyScoreInteractor: Provider2<FamilyScoreInteractor>,
    val personalAccountInteractor: Provider2<PersonalAccountInteractor>,
    val paymentsRepository: ServiceFactoryProvider,
    val currencyHelper: ServiceFactory,
    val prefs: ProviderFactory4,
    val logger: Provider2<Logger>
) : Provider2<PaymentsInteractor> {
    /**
     * Each provider is queried once per call. The values are passed by position, so this order
     * must match the order of PaymentsInteractor's constructor parameters.
     */
    override fun get(): PaymentsInteractor {
        val rules = paymentRules.get()
        val citySettings = citySettingsInteractor.get()
        val bankCards = bankCardsInteractor.get()
        val businessCards = businessCardsInteractor.get()
        val familyScore = familyScoreInteractor.get()
        val personalAccount = personalAccountInteractor.get()
        val repository = paymentsRepository.get()
        val currency = currencyHelper.get()
        val preferences = prefs.get()
        val log = logger.get()

        return PaymentsInteractor(
            rules, citySettings, bankCards, businessCards, familyScore,
            personalAccount, repository, currency, preferences, log
        )
    }
}
