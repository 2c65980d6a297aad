package unnamed

import javax.inject.Provider

/** A screen whose view model ViewModelFactory (kind 3) takes from the screen's own provider. */
interface ProvidedViewModelHost {
    val viewModelProvider: Provider<*>
}
