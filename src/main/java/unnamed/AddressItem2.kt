package unnamed

/** A tab of the fast-address panel: favourites, history, or the places of one category. */
sealed class AddressItem2

object FavoriteTab : AddressItem2()

object HistoryTab : AddressItem2()

data class CategoryTab(val category: AddressCategory) : AddressItem2()
