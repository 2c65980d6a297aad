/*
 * Suspending callback that, for each Unit it receives, refreshes the presenter's items unless the
 * region reload state is currently a LoadingState.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.main.pickup.page.PickupTariffsPagePresenter

class PickupTariffsCheckLambda(
    val presenter: PickupTariffsPagePresenter,
) : suspend (Unit) -> Unit {
    override suspend fun invoke(value: Unit) {
        val dataLoaderInteractor = presenter.dataLoaderInteractor
        val state = dataLoaderInteractor.regionReloadState.value
        if (state !is LoadingState) {
            presenter.updateItems()
        }
    }
}
