package unnamed

import ru.seltetia.cydera.ui.screens.favorite.FavoriteTemplatesPresenter

suspend fun FavoriteTemplatesPresenter.closeTemplates(template: FavoriteTemplate) {
	// The view closes only after retryOrder returns.
	this.retryOrderFromTemplateWorker.retryOrder(template, false)
	viewState.close()
}
