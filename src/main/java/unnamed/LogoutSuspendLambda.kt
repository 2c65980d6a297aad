/*
 * Wraps a presenter call as a suspend lambda: invoking it starts polling on the presenter's
 * profile interactor. The scope and completion arguments are not used.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter

suspend fun runLogoutSuspend(presenter: ProfileMenuPresenter) {
    presenter.profileInteractor.startPolling()
}

class LogoutSuspendLambda(private val presenter: ProfileMenuPresenter, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = runLogoutSuspend(presenter)
}
