/*
 * When tariffs change, logs the event and re-initialises the pickup presenter's tariffs. It does
 * nothing while the region reload is still in LoadingState.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupPresenter

/** The tag the pickup presenter logs under. */
private const val TAG = "MainPickupPresenter"

private fun MainPickupPresenter.onTariffsChanged() {
    val state = dataLoaderInteractor.regionReloadState
    if (state.value is LoadingState) return

    logger.log(TAG, "onTariffsChanged")

    initTariffs()
}
