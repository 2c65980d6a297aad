package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPromoPresenter

/**
 * Adds the typed promo code to the account (set_promo_code_2). On success the list is loaded
 * again and the new code is chosen once it is in it; a failure is shown in the error dialog.
 */
class ApplyPromoCodeAction(
    private val presenter: PaymentSettingsPromoPresenter,
    private val code: String,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val view = presenter.viewState
        view.disableInput()
        val result = presenter.promoInteractor.activate(code)
        view.enableInput()
        if (result.isOk()) {
            presenter.pendingPromoCode = code
            view.onPromoCodeApplied()
            presenter.promoInteractor.loadPromocodes(true)
        } else {
            val message = result.error?.let { presenter.preferences.describeError(it) } ?: ""
            view.showErrorDialog(message)
        }
    }
}
