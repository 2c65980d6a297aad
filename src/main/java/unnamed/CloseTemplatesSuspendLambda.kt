package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.favorite.FavoriteTemplatesPresenter

/** Repeats the order of a template and closes the templates page. */
class CloseTemplatesSuspendLambda(
	private val presenter: FavoriteTemplatesPresenter,
	private val template: FavoriteTemplate
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		// The view closes only after retryOrder returns.
		presenter.templateInteractor.retryOrder(template, false)
		presenter.viewState.close()
	}
}
