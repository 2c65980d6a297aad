/*
 * Activates an entered promo code for the profile menu, showing the loading indicator while it
 * works and reporting the outcome to the view state; ActivatePromoLambda wraps the call as a
 * coroutine body for a given presenter and code. A failed activation ends with a message, and a
 * balance-refill code ends in the refill screen. Any other code is looked up in the freshly loaded
 * promo list and selected only if it fits the current city and service.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.R
import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter

suspend fun ProfileMenuPresenter.activatePromo(promo: String) {

    viewState.showLoading()
    val activateResult = promoInteractor.activate(promo)
    // Every early return hides loading first, so the indicator never stays on.
    if (!activateResult.isOk()) {
        viewState.hideLoading()
        viewState.showMessage(
            activateResult.error?.let { apiErrorUtils.getErrorMessage(it) }
                ?: context.getString(R.string.failed_load_promo_code)
        )
        return
    }

    Analytics.logEvent(AnalyticsEvent.PROMO_PROFILE_ADDED)

    if (activateResult.code == PromocodeType.REFILL_ACCOUNT_BALANCE) {
        viewState.hideLoading()
        viewState.showRefill(activateResult.data)
        return
    }

    val promocodes = promoInteractor.loadPromocodes(false)
    if (promocodes.isOk()) {
        viewState.hideLoading()

        // The code is matched by exact string equality against each promo's number; no match shows
        // the not-found state.
        val enteredPromo = promocodes.promocodes.firstOrNull { it.number == promo }
        enteredPromo?.let { inputPromo ->
            if (inputPromo.matchesService(preparingOrderInteractor.cityId, preparingOrderInteractor.serviceType) &&
                inputPromo.type != PromocodeType.REFILL_ACCOUNT_BALANCE)
            {
                promoInteractor.selectPromo(inputPromo.number)
                viewState.showPromo(inputPromo)
            } else {
                viewState.showPromoError(inputPromo)
            }
        } ?: run {
            viewState.showNotFound()
        }
    } else {
        viewState.hideLoading()
        if (promocodes.hasError()) {
            viewState.showError(context.getString(R.string.failed_load_promo_codes))
        } else {
            viewState.showError(
                promocodes.error?.let { apiErrorUtils.getErrorMessage(it) }
                    ?: context.getString(R.string.failed_load_promo_codes)
            )
        }
    }

}

class ActivatePromoLambda(private val presenter: ProfileMenuPresenter, private val promo: String, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = presenter.activatePromo(promo)
}
