package unnamed

import ru.seltetia.cydera.ui.screens.address.PickAddressOnMapPresenter

private suspend fun reverseGeocode(
    scope: GD,
    presenter: PickAddressOnMapPresenter,
    latLng: GeoPoint2
) {
    wJ.a(1000L)
    if (!HD.e(scope)) return

    val result = presenter.reversGeocoderInteractor.reverseGeocode(latLng)
    // The scope check repeats after the suspending lookup, so a result is applied only if it still
    // passes.
    if (!HD.e(scope)) return

    // The address is stored and shown even when the lookup fails; the camera moves only on success
    // with a location.
    presenter.stateHolder = result.address
    if (result.success && result.location != null) {
        presenter.viewState.moveCamera(result.location, null, true)
    }
    presenter.viewState.showAddress(result.address)
    presenter.viewState.hideProgress()
}
