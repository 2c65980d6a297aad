/*
 * Submits business card details through the presenter's interactor. It first uses up one of the
 * presenter's attempts, shows loading only while the suspended request runs, then shows success or
 * passes the failed result to the presenter's handler.
 */
package unnamed

import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.ui.screens.payment.add_business.AddBusinessCardPresenter

suspend fun addBusinessCardCoroutine(
    presenter: AddBusinessCardPresenter,
    cardNumber: String, cardExpiry: String, cardName: String, cardCvv: String
) {
    presenter.attemptsLeft--
    presenter.viewState.showLoading()
    val cardResult = presenter.businessCardsInteractor.requestAsync(
        cardNumber, cardExpiry, cardName, cardCvv
    )
    presenter.viewState.hideLoading()
    if (cardResult.isOk) {
        presenter.viewState.showSuccess(true)
        val context = GfApplication.appContext
        AppContextProvider.get()
    } else {
        presenter.handleCardResult(cardResult)
    }
}
