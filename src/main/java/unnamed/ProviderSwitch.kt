package unnamed

import javax.inject.Provider

/**
 * type picks what get builds: 0 a ScopedRepository, 1 the RequestsParams without using source,
 * otherwise a SyncManager. Every call builds a new instance.
 */
class ProviderSwitch(val source: Any, val dependency: Provider<*>, val type: Int) : Provider<Any> {
    override fun get(): Any {
        return when (type) {
            0 -> ScopedRepository(
                (source as ServiceFactory).get() as NetworkDriverRepository,
                (dependency.get() as ClientPrefs))
            1 -> RequestsParams(dependency.get() as AuthPreferences)
            else -> SyncManager(
                (source as ServiceFactoryProvider).get() as UserFlagsRepository,
                (dependency as ProviderFactory3).get() as AgreementPreferences)
        }
    }
}
