/*
 * Loads business payment cards for the current city into the payment settings screen and chooses
 * which view state to show. The coroutine lambda form only forwards to load, which first clears
 * the screen, then calls the cards interactor and picks one of three outcomes. The city id and the
 * refresh flag are the only inputs, and every visible change goes through the presenter's
 * viewState.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBusinessPresenter

internal class BusinessSettingsLoader(
    private val paymentSettingsBusinessPresenter: PaymentSettingsBusinessPresenter,
    private val reload: Boolean,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; running this object as a suspend lambda is the same as
     * calling load directly.
     */
    override suspend fun invoke(scope: CoroutineScope) = load()

    /**
     * Progress is shown and old message and cards are hidden before the suspending call, so stale
     * content is not visible while loading.
     */
    suspend fun load() {
        paymentSettingsBusinessPresenter.viewState.showProgress()
        paymentSettingsBusinessPresenter.viewState.hideMessage()
        paymentSettingsBusinessPresenter.viewState.hideCards()
        // When there are no city settings or no current city, the id falls back to 0.
        val statusItem = paymentSettingsBusinessPresenter.businessCardsInteractor
            .loadCards(SessionHolder.citySettings?.getCurrentCity()?.id ?: 0, forceRefresh = reload)
        // Progress is hidden before the branch, so it goes away on success and on error alike.
        paymentSettingsBusinessPresenter.viewState.hideProgress()
        if (statusItem.isOk()) {
            if (statusItem.cards.isEmpty()) {
                paymentSettingsBusinessPresenter.viewState.showEmptyState()
            } else {
                // filterIsInstance keeps only Card elements, so a list with no Card values yields
                // an empty showCards call rather than the empty state.
                paymentSettingsBusinessPresenter.viewState.showCards(statusItem.cards.filterIsInstance<Card>())
            }
        } else {
            paymentSettingsBusinessPresenter.viewState.showConnectionError()
        }
    }

}
