/*
 * Deletes one favorite template inside a coroutine and then updates the presenter to match the
 * result. The removal runs on the repository scope's context; success drops the template from the
 * screen and from the presenter's list, error shows a connection error, and any other result
 * reloads the templates.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.favorite.FavoriteTemplatesPresenter

class FavoriteTemplateDeleteAction(
    private val presenter: FavoriteTemplatesPresenter,
    private val templateId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val interactor: FavoriteOrdersInteractor = this.presenter.repository
        val repository = interactor as CoroutineRepository
        // withContext suspends until RemoveItemAction has finished on the repository's context and
        // returns its result cast to OperationResult.
        val result = CoroutineLauncher.withContext(
            repository.scope.coroutineContext, RemoveItemAction(
                repository,
                this.templateId)
        ) as OperationResult
        if (result.isOk()) {
            this.presenter.viewState.removeTemplate(this.templateId)
            this.presenter.templates.removeAll { it.id == this.templateId }
            // After the last template is removed, the progress and the list are hidden and the
            // empty state is shown.
            if (this.presenter.templates.isEmpty()) {
                this.presenter.viewState.hideProgress()
                this.presenter.viewState.showEmptyState()
                this.presenter.viewState.hideList()
            }
        } else if (result.hasError()) {
            this.presenter.viewState.showConnectionError()
        } else {
            // If the result is neither ok nor an error, the local list is not trusted, so the
            // templates are loaded again.
            this.presenter.loadTemplates()
        }
    }
}
