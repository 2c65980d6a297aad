/*
 * Wraps each view call in CommandViewState.run with a name and a Moxy strategy. requestCards,
 * showError, showConnectionError, openAddCard, openBecomeBusiness and openEditCard use
 * OneExecutionStateStrategy, so they reach only the views attached when called and are not
 * replayed; the rest use AddToEndSingleTagStrategy and are replayed to a later view, only the
 * newest per tag.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for PaymentSettingsBusinessView: each call is queued as a command under its strategy and forwarded
 * to the attached views, so a view that attaches later gets the recorded state.
 */
class PaymentSettingsBusinessViewState2 : CommandViewState<PaymentSettingsBusinessView>(), PaymentSettingsBusinessView {
    /**
     * One-execution, so a reattached view is not asked to request cards a second time.
     */
    override fun requestCards() =
        run("requestCards", OneExecutionStateStrategy::class.java) { it.requestCards() }

    override fun setToolbarTitle() =
        run("setToolbarTitle", AddToEndSingleTagStrategy::class.java) { it.setToolbarTitle() }

    override fun hideActionBar() =
        run("hideActionBar", AddToEndSingleTagStrategy::class.java) { it.hideActionBar() }

    /**
     * Replayed until replaced: a view re-created while the confirm is up gets it again with the
     * same card_name and withWarning.
     */
    override fun showCardRemoveConfirm(card_name: String, withWarning: Boolean) =
        run("showCardRemoveConfirm", AddToEndSingleTagStrategy::class.java) { it.showCardRemoveConfirm(card_name, withWarning) }

    override fun showError(error: String) =
        run("showError", OneExecutionStateStrategy::class.java) { it.showError(error) }

    override fun showLoading() =
        run("showLoading", AddToEndSingleTagStrategy::class.java) { it.showLoading() }

    override fun showProgress() =
        run("showProgress", AddToEndSingleTagStrategy::class.java) { it.showProgress() }

    override fun hideProgress() =
        run("hideProgress", AddToEndSingleTagStrategy::class.java) { it.hideProgress() }

    override fun hideCards() =
        run("hideCards", AddToEndSingleTagStrategy::class.java) { it.hideCards() }

    override fun hideMessage() =
        run("hideMessage", AddToEndSingleTagStrategy::class.java) { it.hideMessage() }

    override fun onSkipped() =
        run("onSkipped", AddToEndSingleTagStrategy::class.java) { it.onSkipped() }

    override fun showEmptyState() =
        run("showEmptyState", AddToEndSingleTagStrategy::class.java) { it.showEmptyState() }

    override fun showConnectionError() =
        run("showConnectionError", OneExecutionStateStrategy::class.java) { it.showConnectionError() }

    /**
     * The lambda holds the cards list reference, so a replay hands over the same list object.
     */
    override fun showCards(cards: List<Card>) =
        run("showCards", AddToEndSingleTagStrategy::class.java) { it.showCards(cards) }

    /**
     * Navigation is one-execution so the add-card screen is not opened again when a view
     * reattaches.
     */
    override fun openAddCard() =
        run("openAddCard", OneExecutionStateStrategy::class.java) { it.openAddCard() }

    override fun openBecomeBusiness() =
        run("openBecomeBusiness", OneExecutionStateStrategy::class.java) { it.openBecomeBusiness() }

    /**
     * The card is passed as it was captured at call time.
     */
    override fun openEditCard(card: Card) =
        run("openEditCard", OneExecutionStateStrategy::class.java) { it.openEditCard(card) }

}
