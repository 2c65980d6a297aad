package unnamed

/** The user's favourite addresses, kept on the server (get_user_address). */
interface FavoriteAddressesInteractor {
    /** The cached list unless forced or not loaded yet; otherwise loads it within timeoutSec. */
    suspend fun getAddresses(forced: Boolean, timeoutSec: Int): FavoriteAddresses
}
