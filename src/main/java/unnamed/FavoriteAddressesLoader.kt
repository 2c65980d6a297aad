/*
 * Holds two coroutine bodies, selected by constructor. load() fetches a page of the user's
 * favourite addresses from the owner's API, turns each entry into a FAVORITE AddressEntity and
 * saves the list through the owner. invoke() fills a FastAddressesPresenter tab with stored
 * favourites followed by recent addresses that are not already among them. The primary constructor
 * supplies the owner and pageIndex used by load(). The secondary constructor supplies the
 * presenter and item used by invoke() and leaves owner null. Calling a method whose fields were
 * not set fails at its !! check.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.mvp.presenter.FastAddressesPresenter

class FavoriteAddressesLoader(
    private val owner: FavoriteAddressesInteractorImpl?,
    private val pageIndex: Int,
    val presenter: FastAddressesPresenter? = null, val item: FastAddressTab? = null
) : suspend (CoroutineScope) -> Unit {

    constructor(presenter: FastAddressesPresenter, item: FastAddressTab, completion: Continuation<*>?) : this(null, 0, presenter, item)

    suspend fun load(): Any? {
        val owner = owner!!
        val resp = owner.api.getUserAddress(pageIndex) as AddressesResult

        // On a failed response nothing is saved, and a FavoriteAddresses with false and an empty
        // list is returned instead of SUCCESS.
        if (!resp.isOk()) {
            return FavoriteAddresses(false, emptyList<AddressEntity>())
        }
        // Each address is cast to FavoriteAddressEntry, so an entry of any other type throws
        // ClassCastException.
        val entries = resp.addresses.map { it as FavoriteAddressEntry }

        // Only location, street, house, entrance, name, parent, type and id come from the API
        // entry. Every other field gets an empty string, null, zero or UNKNOWN.
        val list = entries.map { item ->
            AddressEntity(
                distKm = 0.0,
                location = item.location,
                itemType = AddressType.FAVORITE,
                itemSubType = "",
                details = AddressDetails(
                    lang = "",
                    highway = item.address,
                    house = item.house,
                    enter = item.enter,
                    info = "",
                    name = item.name,
                    parent = item.addressParent,
                ),
                dopDetails = null,
                itemId = null,
                user = null,
                idType = null,
                rate = 0L,
                dbZone = null,
                source = AddressSource.UNKNOWN,
                spec = AddressSpec.FAVORITE,
                favoriteAddressType = item.type,
                favoriteAddressId = item.id,
            )
        }

        owner.saveAddresses(list)

        return FavoriteAddressesInteractorImpl.SUCCESS
    }

  override suspend fun invoke(scope: CoroutineScope) {
    val presenter = presenter!!
    val item = item!!
    FastAddressesPresenter.showLoadingState(presenter, item)

    // If loading the stored favourites fails, the presenter switches to its alternate tab and
    // recent addresses are never fetched.
    val favorites = presenter.addressRepository.getAddresses(false, 2)

    if (!favorites.success) {
      FastAddressesPresenter.showAlternateTab(presenter, item)
      return
    }

    // filterIsInstance drops any element that is not an AddressEntity.
    val favoriteAddresses: List<AddressEntity> = favorites.addresses.filterIsInstance<AddressEntity>()

    val addressList = FastAddressesPresenter.awaitPresenterResult(presenter) as LastAddresses

    val recentAddresses = ArrayList<AddressEntity>()

    // Duplicates are matched by formatAddress() text. For example, favourites [A] and recent [A,
    // B] give [A, B]. Each recent address is checked against the whole favourites list.
    for (address in addressList.addresses) {
      val key = address.formatAddress()

      // Пропускаем адреса, которые уже есть в избранном
      if (favoriteAddresses.none { it.formatAddress() == key }) {
        recentAddresses.add(address)
      }
    }

    // Favourites come first, followed by the remaining recent addresses in their original order.
    FastAddressesPresenter.applyResults(presenter, item, favoriteAddresses + recentAddresses)
  }
}
