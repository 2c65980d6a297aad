package unnamed

import javax.inject.Provider

/**
 * One provider class that builds one of four objects depending on mode. Each public constructor
 * fixes the mode, and get() casts the four slots to the types that mode expects.
 */
class InteractorProvider
private constructor(val mode: Int, val first: Provider<*>, val second: Provider<*>, val third: Provider<*>,
                    val fourth: Provider<*>) : Provider<Any> {

    constructor(byteStrings: ByteStrings, third: NotificationManagerHolder, first: Provider<*>, fourth: ProviderFactory4, second: Provider<*>) : this(0, first, second, third, fourth)

    constructor(first: Provider<*>,
                third: ServiceFactoryProvider, fourth: ServiceFactory, second: Provider<*>) : this(1, first, second, third, fourth)

    constructor(first: Provider<*>, second: Provider<*>,
                third: Provider<*>, fourth: ProviderFactory4) : this(2, first, second, third, fourth)

    constructor(third: NotificationManagerHolder, fourth: ProviderFactory3, first: Provider<*>,
                second: Provider<*>) : this(3, first, second, third, fourth)

    // Every call builds a new instance and asks each dependency provider again; this class caches
    // nothing.
    override fun get(): Any {
        return when (mode) {
            0 -> {
                val repository = (third as NotificationManagerHolder).get() as TariffsRepository
                val rules = first.get() as TariffRules
                val prefs = (fourth as ProviderFactory4).get() as TariffPrefs
                val logger = second.get() as Logger
                TariffManager(repository, rules, prefs, logger)
            }
            1 -> {
                val source = first.get() as OrderHistorySource
                val storage = (third as ServiceFactoryProvider).get() as OrderHistoryStorage
                val mapper = (fourth as ServiceFactory).get() as OrderHistoryMapper
                val logger = second.get() as Logger
                OrderHistoryManager(source, storage, mapper, logger)
            }
            2 -> {
                val repository = first.get() as TariffOptionsRepository
                val tariffManager = second.get() as TariffManager
                val logger = third.get() as Logger
                val prefs = (fourth as ProviderFactory4).get() as TariffOptionsPrefs
                TariffOptionsInteractor(repository, tariffManager, logger, prefs)
            }
            else -> {
                val repository = (third as NotificationManagerHolder).get() as UserRepository
                val session = (fourth as ProviderFactory3).get() as UserSession
                val state = first.get() as UserState
                val settings = second.get() as UserSettings
                UserInteractor(repository, settings, session, state)
            }
        }
    }
}
