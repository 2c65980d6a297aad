/*
 * A suspend callback that resets the main presenter after an order is cleared. It shows loading,
 * refreshes the route, returns the bottom sheet to auto types, forgets the selected point,
 * re-locates the user and clears both prompt flags so those prompts can appear again.
 */
package unnamed

import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.main.MainPresenter

class OrderClearLambda(presenter: MainPresenter, completion: Continuation<*>?) : suspend (AddressEntity) -> Unit {
    val presenter: MainPresenter = presenter

    override suspend fun invoke(address: AddressEntity) {
        AppLogger.log("MainActivity", "on_order_clear")
        presenter.isLoading = true
        presenter.updateRouteState()
        presenter.sendBottomSheetMessage(BottomSheetState.TYPES_AUTO)
        presenter.lastSelectedPoint = null
        presenter.determinateUserCurrentLocation()
        presenter.isTaxiTooFarShown = false
        presenter.isGruzTariffPromptShown = false
    }
}
