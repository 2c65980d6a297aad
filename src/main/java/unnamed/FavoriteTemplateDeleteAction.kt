package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.favorite.FavoriteTemplatesPresenter

class FavoriteTemplateDeleteAction(
    private val presenter: FavoriteTemplatesPresenter,
    private val templateId: String
) : suspend (CoroutineScope) -> Unit {

    /**
     * A successful removal updates the local list without reloading. An error result shows an
     * error. Any other result reloads the whole list.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val interactor: FavoriteOrdersInteractor = this.presenter.favoriteOrdersInteractor
        val repository = interactor as CoroutineRepository
        val result = CoroutineLauncher.withContext(
            repository.scope.coroutineContext, RemoveItemAction(
                repository,
                this.templateId)
        ) as OperationResult
        if (result.isOk()) {
            this.presenter.viewState.showTemplateDeleted(this.templateId)
            // Every template with this id is removed. If that empties the list, progress is hidden
            // and the empty state is shown.
            this.presenter.templates.removeAll(TemplateIdPredicate(this.templateId, 3))
            if (this.presenter.templates.isEmpty()) {
                this.presenter.viewState.hideProgress()
                this.presenter.viewState.showEmptyState()
                this.presenter.viewState.showPlaceholder()
            }
        } else if (result.hasError()) {
            this.presenter.viewState.showError()
        } else {
            this.presenter.loadTemplates()
        }
    }
}
