package unnamed

import javax.inject.Provider

/**
 * A child scope of the app graph. AppComponent's router factories each build a new one around the
 * component, and the screens read their bindings through appComponent.
 */
class SessionRouter(@JvmField val appComponent: AppComponent) {
    /** The call helper (operator, quality control) of a screen of this session. */
    fun findAddressRouter(): FindAddressRouter =
        FindAddressRouter(appComponent.driverInfoLoader.get() as DriverInfoLoader, appComponent.configRepository.get() as ConfigRepository)

    /** The options conflict dialog's view model, built when its ViewModelFactory (kind 3) asks for it. */
    val sessionHandle: Provider<OptionsDefaultProvider>
        get() = Provider {
            OptionsDefaultProvider(
                appComponent.appContext,
                appComponent.optionsInteractorProvider.get() as OptionsInteractor,
                appComponent.optionsAvailabilityProvider.get() as OptionsAvailability,
                appComponent.tariffRepositoryProvider.get() as TariffManager,
            )
        }
}
