package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsCardsPresenter

/**
 * Deletes one bank card for PaymentSettingsCardsPresenter.deleteCard. On success the card list is
 * loaded again; a failure shows the server's message, or the connection error when there is none.
 */
class DeleteCardLambda(
    private val presenter: PaymentSettingsCardsPresenter,
    private val cardId: String,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val cityId = SessionHolder.citySettings?.getCurrentCity()?.id ?: 0
        presenter.viewState.showProgress()
        val result = presenter.bankCardsInteractor.removeCard(cityId, cardId)
        presenter.viewState.hideProgress()
        if (result.isOk()) {
            presenter.loadCards(false)
        } else {
            val error = result.error
            if (error != null && error.hasMessage()) {
                presenter.viewState.showError(presenter.settingsInteractor.describeError(error))
            } else {
                presenter.viewState.showConnectionError()
            }
        }
    }
}
