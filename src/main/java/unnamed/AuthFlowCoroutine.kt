/*
 * Runs an auth request for a phone number and routes its outcome to a presenter's view. Only the
 * interactor call runs on Dispatchers.IO, and the rest stays on the caller's dispatcher. Success
 * and a blacklisted-user error both cancel the countdown. Success then calls onSuccess, the
 * blacklist error opens the blocked-account screen, and any other error shows a notification.
 * AuthFlowCoroutine ignores its scope and completion and simply calls the function.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.seltetia.cydera.ui.screens.auth.BaseAuthPresenter

private suspend fun authFlowCoroutine(onStart: ()->Any?, presenter: BaseAuthPresenter<*>, phone: String, onComplete: ()->Any?, onSuccess: ()->Any?) {
    onStart()
    val interactor = presenter.authInteractor
    val savedPhone = presenter.savedPhone
    val response = withContext(Dispatchers.IO) {
        interactor.authFlow(phone, savedPhone) as OperationResult
    }
    // Runs before the outcome is checked, so it fires for every returned result, but it is skipped
    // if authFlow throws.
    onComplete()
    if (response.isOk()) {
        presenter.viewState.cancelCountdown()
        onSuccess()
    } else if (response.error?.status === ErrorCode.USER_IN_BLACK_LIST) {
        presenter.viewState.cancelCountdown()
        presenter.viewState.openAccountBlocked()
    } else {
        // Falls back to the default message when the error has no text of its own
        presenter.appNotificationController.show(
            presenter.appNotificationBuilder.createMessageWithIcon(
                (response.error?.let { presenter.apiErrorUtils.getErrorMessage(it) } ?: presenter.apiErrorUtils.getDefaultMessage()),
                null))
    }

}

/** Password recovery as BaseAuthPresenter.requestPasswordRecovery launches it. */
class AuthFlowCoroutine(
    private val onStart: () -> Any?,
    private val presenter: BaseAuthPresenter<*>,
    private val phone: String,
    private val onComplete: () -> Any?,
    private val onSuccess: () -> Any?,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = authFlowCoroutine(onStart, presenter, phone, onComplete, onSuccess)
}
