package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.favorite.FavoriteTemplatesPresenter

/** Repeats the order of a template along the reversed route and closes the templates page. */
class FavoriteTemplatesRetryLambda(
    private val presenter: FavoriteTemplatesPresenter,
    private val template: FavoriteOrder
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.templateInteractor.retryOrder(template, true)
        // Closes only after the retry call returns, inside the presenter's scope.
        presenter.viewState.close()
    }
}
