/*
 * A suspend block run in a coroutine scope: it emits a signal wrapping state, reverse-geocodes the
 * location of item, then writes the resolved address back into the booking, as the pickup on
 * refresh or into the matching drop-offs otherwise.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class FavoriteTariffsCollector(val isRefresh: Boolean, val presenter: PreparingOrderInteractorImpl, val state: PolygonHolder, val item: Address4) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.dateSignals.emit(if (isRefresh) ZonedWrapper(state) else ZoneItem(state))

        val reverseGeo = presenter.reversGeocoderInteractor.getArrivals(item.location)

        if (isRefresh) {
            // The pickup is replaced only while its location still equals the resolved one.
            if (reverseGeo.address.location == PreparingOrderInteractorImpl.bookingState.pickup?.location) {
                presenter.setPickUpAddress(reverseGeo.address)
            }
        } else {
            // Replace the drop-off that matches the resolved location
            presenter.updateDropOffAddresses(PreparingOrderInteractorImpl.bookingState.dropOffAddresses.map {
                if (reverseGeo.address.location == it.location) reverseGeo.address else it
            }, false)
        }
    }
}
