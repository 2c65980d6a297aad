/*
 * Disables the order views while the template is being saved, then shows one toast for the
 * outcome.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

/** Saves the order's route, options and payment as a trip template (set_user_trip). */
class FavoriteRouteBlock(private val presenter: OrderDetailsPresenter, private val order: TgfOrder) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The interactor is taken from the app component on each run.
        val interactor = ComponentHolder.getAppComponent().favoriteOrdersInteractorProvider.get() as FavoriteOrdersInteractor
        presenter.viewState.disableOrderViews(true)
        val result = interactor.saveFavoriteOrder(RequestBuilder.buildResult(order, presenter.cardCacheRepository)) as OperationResult?
        presenter.viewState.disableOrderViews(false)
        val error = result?.error
        // A result that is ok gives the added-to-favourites text. A failed result with an error
        // gets that error's message. A null result, or a failure without an error, gets the
        // default message.
        presenter.viewState.showToast(
            when {
                result != null && result.isOk() -> presenter.context.getString(R.string.order_details_added_to_favorites)
                error != null -> presenter.apiErrorUtils.getErrorMessage(error)
                else -> presenter.apiErrorUtils.getDefaultMessage()
            }
        )
    }
}
