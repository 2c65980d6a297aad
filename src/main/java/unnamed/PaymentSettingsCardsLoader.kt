/*
 * Loads the saved bank cards for the presenter's city as the body of a coroutine: on an OK result
 * the data goes to PaymentSettingsCardsPresenter.handleCards, otherwise progress is hidden and a
 * connection error shown.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsCardsPresenter

class PaymentSettingsCardsLoader(private val presenter: PaymentSettingsCardsPresenter, private val refresh: Boolean, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        val bankCardsInteractor = presenter.bankCardsInteractor
        // This cast throws ClassCastException if the presenter holds any other interactor type.
        val cityId = (presenter.router as PreparingOrderInteractorImpl).cityId
        val result = bankCardsInteractor.loadPayments(cityId, false, refresh)
        if (result.isOk()) {
            PaymentSettingsCardsPresenter.handleCards(presenter, result.data)
        } else {
            // hideProgress comes first, so the error is not shown under a running progress
            // indicator.
            presenter.getViewState().hideProgress()
            presenter.getViewState().showConnectionError()
        }
    }

}
