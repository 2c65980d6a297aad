package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Loads, saves and deletes the favourite addresses through AddressApi. The last loaded list is
 * cached process-wide and sent on favoritesFlow after every change; a session reset empties it.
 */
class FavoriteAddressesInteractorImpl(val api: AddressApi) : FavoriteAddressesInteractor {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val flow = MutableSharedFlow<FavoriteAddresses>(replay = 1)
    val favoritesFlow: SharedFlow<FavoriteAddresses> get() = flow

    override suspend fun getAddresses(forced: Boolean, timeoutSec: Int): FavoriteAddresses {
        val cached = cachedAddresses
        if (!forced && cached != null && cached.success) return cached
        isLoading = true
        try {
            // The loader stores a successful page through saveAddresses, or returns the failure.
            val result = FavoriteAddressesLoader(this, timeoutSec).load()
            if (result is FavoriteAddresses && !result.success) return result
        } finally {
            isLoading = false
        }
        return cachedAddresses ?: FavoriteAddresses(false, emptyList<AddressEntity>())
    }

    suspend fun saveAddresses(addresses: List<*>) {
        val result = FavoriteAddresses(true, addresses)
        cachedAddresses = result
        flow.emit(result)
    }

    /** Adds or renames one favourite (set_user_address); an id of -1 adds a new one. */
    suspend fun saveAddress(address: AddressEntity): TimedChResult = api.setUserAddress(
        address.favoriteAddressId,
        address.details.name,
        address.location,
        address.details.highway,
        address.details.house,
        address.details.enter,
        address.details.parent,
        address.note,
        address.favoriteAddressType,
    )

    companion object {
        @JvmField
        val SUCCESS = FavoriteAddresses(true, emptyList<AddressEntity>())

        @JvmStatic
        var isLoading = false

        @JvmStatic
        var cachedAddresses: FavoriteAddresses? = null
    }
}
