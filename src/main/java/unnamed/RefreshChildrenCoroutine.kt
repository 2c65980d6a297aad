package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsFamilyPresenter

/**
 * Reloads the family members (get_family_childs) for PaymentSettingsFamilyPresenter.refreshChildren.
 * The list goes to the presenter and into the shared cache; a failed request shows the connection
 * error and keeps the last list.
 */
class RefreshChildrenCoroutine(
    private val presenter: PaymentSettingsFamilyPresenter,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val interactor = presenter.familyScoreInteractor
        presenter.viewState.showProgress()
        val result = interactor.repository.getFamilyChildren()
        presenter.viewState.hideProgress()
        if (result.isOk() && result is StatusWithChildren) {
            val children = result.children.filterNotNull()
            presenter.onChildrenChanged(children)
        } else {
            presenter.viewState.showConnectionError()
        }
    }
}
