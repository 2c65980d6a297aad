package unnamed

/** A tab of the fast-address panel: favourites, history, or the places of one category. */
sealed class FastAddressTab

object FavoriteTab : FastAddressTab()

object HistoryTab : FastAddressTab()

data class CategoryTab(val category: AddressCategory) : FastAddressTab()
