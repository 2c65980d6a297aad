package unnamed

import javax.inject.Provider

/** A screen whose view model ViewModelFactory (kind 4) takes from its injected provider. */
interface InjectedViewModelHost {
    val viewModelProvider: Provider<*>
}
