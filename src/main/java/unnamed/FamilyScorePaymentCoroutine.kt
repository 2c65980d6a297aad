/*
 * Removes the given entry through the family score interactor and shows a phone snackbar with the
 * same text if that fails.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsFamilyPresenter

class FamilyScorePaymentCoroutine(
    private val presenter: PaymentSettingsFamilyPresenter,
    private val text: String,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val interactor = presenter.familyScoreInteractor
        // RemoveEntryCoroutine runs in the interactor's own scope context, while the snackbar call
        // resumes in the caller's context.
        val result = withContext(interactor.scope.coroutineContext, RemoveEntryCoroutine(interactor, text))
        if (!result.isOk()) {
            presenter.viewState.showPhoneSnackbar(text)
        }
    }
}
