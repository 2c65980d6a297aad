/*
 * Removes one phone from the presenter's black list as a suspending step. It shows progress, runs
 * RemoveUsedKeyAction on the IO dispatcher, hides the progress, then updates the cached list and
 * the view by the outcome.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.seltetia.cydera.mvp.presenter.BlackListPresenter

internal class BlackListLoadLambda(
    private val presenter: BlackListPresenter,
    private val phone: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val list = presenter.blackList
        presenter.viewState.showFullscreenProgress()
        val interactor = presenter.blackListInteractor
        val result = withContext(Dispatchers.IO) { RemoveUsedKeyAction(interactor, phone)() }
        presenter.viewState.hideFullscreenProgress()
        when {
            result.isOk() -> {
                // Drops every cached entry whose driverId matches, so duplicates go too. An
                // emptied list shows the message box instead of onPhoneRemoved.
                list.removeAll { it.driverId == phone }
                if (list.isEmpty()) {
                    presenter.viewState.showMessageBox()
                } else {
                    presenter.viewState.onPhoneRemoved(phone)
                }
            }
            // A result that is neither ok nor an error is shown as a connection failure.
            result.hasError() -> presenter.viewState.showError()
            else -> presenter.viewState.showConnectionError()
        }
    }
}
