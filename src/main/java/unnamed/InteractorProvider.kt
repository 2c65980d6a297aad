/*
 * Acts as a single javax.inject Provider that builds one of four interactor types. The type
 * depends on which public constructor created it: each constructor fixes `mode` to 0, 1, 2 or 3
 * and stores its providers in the slots first to fourth. get() then calls those providers, casts
 * their results to the types that mode expects, and constructs a new object on every call. For
 * example, the constructor taking a ScopeHolder factory sets mode 3, and each get() returns a
 * fresh CityInteractor. A provider that yields an unexpected type makes the cast fail with
 * ClassCastException.
 */
package unnamed

import javax.inject.Provider

class InteractorProvider
/**
 * The private constructor only stores values. The public constructors decide the mode and which
 * argument lands in which slot.
 */
private constructor(val mode: Int, val first: Provider<*>, val second: Provider<*>, val third: Provider<*>,
                    val fourth: Provider<*>) : Provider<Any> {

    // Mode 0 builds a TariffManager. Here the NotificationManagerHolder sits in the third slot and
    // the ProviderFactory4 in the fourth.
    constructor(byteStrings: ByteStrings, third: NotificationManagerHolder, first: Provider<*>, fourth: ProviderFactory4, second: Provider<*>) : this(0, first, second, third, fourth)

    constructor(first: Provider<*>,
                third: ServiceFactoryProvider, fourth: ServiceFactory, second: Provider<*>) : this(1, first, second, third, fourth)

    constructor(first: Provider<*>, second: Provider<*>,
                third: Provider<*>, fourth: ProviderFactory4) : this(2, first, second, third, fourth)

    constructor(third: NotificationManagerHolder, fourth: ProviderFactory3, first: Provider<*>,
                second: Provider<*>) : this(3, first, second, third, fourth)

    // Nothing is cached here: every call asks the stored providers again. Any mode other than 0, 1
    // or 2 falls to the last branch, and only mode 3 is ever set.
    override fun get(): Any {
        return when (mode) {
            0 -> {
                val repository = (third as NotificationManagerHolder).get() as CarClassesFetcher
                val rules = first.get() as CityRepository
                val prefs = (fourth as ProviderFactory4).get() as TariffIdPrefs
                val logger = second.get() as Logger
                TariffManager(repository, rules, prefs, logger)
            }
            1 -> {
                val utils = first.get() as PriceParams
                val routingRepository = (third as ServiceFactoryProvider).get() as RouteRepository
                val dgisRoutingRepository = (fourth as ServiceFactory).get() as TariffsCache
                val logger = second.get() as Logger
                EtaInteractorImpl(utils, routingRepository, dgisRoutingRepository, logger)
            }
            2 -> {
                val repository = first.get() as OptionsRepository
                val tariffManager = second.get() as TariffManager
                val logger = third.get() as Logger
                val prefs = (fourth as ProviderFactory4).get() as IntSetPreferences
                OptionsInteractor(repository, tariffManager, logger, prefs)
            }
            else -> {
                // The city interactor: the address search, the scope holder's context and the
                // search rules' city settings; the request parameters are not used by it.
                val searchApi = (third as NotificationManagerHolder).get() as AddressSearchApi
                val scopeHolder = (fourth as ProviderFactory3).get() as ScopeHolder
                // This call still runs the provider, even though its result is discarded.
                first.get() as RequestsParams
                val rules = second.get() as AddressSearchRules
                CityInteractor(rules.citySettingsInteractor, searchApi, scopeHolder.context)
            }
        }
    }
}
