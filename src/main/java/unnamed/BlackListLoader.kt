package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.seltetia.cydera.mvp.presenter.BlackListPresenter

/**
 * Loads the drivers on the user's black list (get_user_driver_bl) into the presenter's list. An
 * empty list shows the empty message; a failed answer the error, a missing one the connection
 * error.
 */
class BlackListLoader(private val presenter: BlackListPresenter, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val view = presenter.viewState
        view.hideMessageBox()
        view.showLoadingProgress()
        val result: Any? = withContext(Dispatchers.IO) { presenter.blackListInteractor.repository.getUserDriverBl() }
        view.hideLoadingProgress()
        view.setRefreshing(false)
        val answer = result as? DriversStatusItem
        when {
            answer != null && answer.isOk() -> {
                presenter.loaded = true
                val list = presenter.blackList
                list.clear()
                list.addAll(answer.drivers.filterIsInstance<DriverName>())
                if (list.isEmpty()) {
                    view.hideList()
                    view.showMessageBox()
                } else {
                    view.showList()
                    view.showItems(list)
                }
            }
            answer != null && answer.hasError() -> view.showError()
            else -> view.showConnectionError()
        }
    }
}
