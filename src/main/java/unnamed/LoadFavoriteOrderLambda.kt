package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.favorite.add.OrderTemplatePresenter

/**
 * This saves presenter.order with a progress dialog, then finishes the editor, or shows the load
 * error or the fallback error.
 */
internal class LoadFavoriteOrderLambda(
    val presenter: OrderTemplatePresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.viewState.showDialogProgress()
        val interactor = presenter.repository
        val order = presenter.order
        // A failed call throws here, before hideProgress runs.
        val executeResult = interactor.saveFavoriteOrder(order) as OperationResult
        presenter.viewState.hideProgress()
        // isOk is checked first. If neither isOk nor hasError holds, the fallback error is shown.
        when {
            executeResult.isOk() -> presenter.viewState.finishWithResult()
            executeResult.hasError() -> presenter.viewState.showLoadError()
            else -> presenter.viewState.showCancelError()
        }
    }
}
