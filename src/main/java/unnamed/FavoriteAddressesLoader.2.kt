package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.mvp.presenter.FastAddressesPresenter

class FavoriteAddressesLoader(val presenter: FastAddressesPresenter, val item: AddressItem)
  : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    FastAddressesPresenter.showErrorState(presenter, item)

    // On failure the alternate tab is shown, and recent addresses are never loaded.
    val favorites = (presenter.favoriteAddressesInteractor as FavoriteAddressesInteractor).getAddresses(false, 2)

    if (!favorites.success) {
      FastAddressesPresenter.showAlternateTab(presenter, item)
      return
    }

    val favoriteAddresses: List<AddressEntity> = favorites.addresses

    val addressList = FastAddressesPresenter.awaitPresenterResult(presenter)

    val recentAddresses = ArrayList<AddressEntity>()

    // Matching is by formatted text, so the same place written differently appears twice.
    // Favorites always come first in the result.
    for (address in addressList.addresses) {
      val key = AddressFormatter.format(address)

      // Пропускаем адреса, которые уже есть в избранном
      if (favoriteAddresses.none { AddressFormatter.format(it) == key }) {
        recentAddresses.add(address)
      }
    }

    FastAddressesPresenter.applyResults(presenter, item, favoriteAddresses + recentAddresses)
  }
}
