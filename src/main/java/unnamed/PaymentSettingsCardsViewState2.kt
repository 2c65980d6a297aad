/*
 * Records the cards screen's commands for replay. Five calls use OneExecutionStateStrategy: the
 * connection error, opening the add-card screen, the rename dialog, the error and the loading
 * dialog. Each reaches a view once and is then dropped, so a recreated screen does not show it
 * again. Every other call uses AddToEndSingleTagStrategy, which removes an earlier queued command
 * of the same tag and appends the new one. A view that attaches late therefore gets only the
 * latest of each.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for PaymentSettingsCardsView: each call is queued as a command under its strategy and forwarded
 * to the attached views, so a view that attaches later gets the recorded state.
 */
class PaymentSettingsCardsViewState2 : CommandViewState<PaymentSettingsCardsView>(), PaymentSettingsCardsView {
    override fun noOp() =
        run("noOp", AddToEndSingleTagStrategy::class.java) { it.noOp() }

    override fun showEmptyState() =
        run("showEmptyState", AddToEndSingleTagStrategy::class.java) { it.showEmptyState() }

    override fun showConnectionError() =
        run("showConnectionError", OneExecutionStateStrategy::class.java) { it.showConnectionError() }

    override fun hideMessage() =
        run("hideMessage", AddToEndSingleTagStrategy::class.java) { it.hideMessage() }

    override fun loadCards() =
        run("loadCards", AddToEndSingleTagStrategy::class.java) { it.loadCards() }

    override fun showImage() =
        run("showImage", AddToEndSingleTagStrategy::class.java) { it.showImage() }

    override fun hideImage() =
        run("hideImage", AddToEndSingleTagStrategy::class.java) { it.hideImage() }

    /**
     * Under its strategy a newer showCards replaces the queued one, so a view that attaches
     * afterwards gets only the last list sent, not every earlier one.
     */
    override fun showCards(cards: List<BankCard>) =
        run("showCards", AddToEndSingleTagStrategy::class.java) { it.showCards(cards) }

    /**
     * showProgress and hideProgress are separate commands that can both stay queued; replay runs
     * them in the order they were last added, so the later call decides what a new view shows.
     */
    override fun showProgress() =
        run("showProgress", AddToEndSingleTagStrategy::class.java) { it.showProgress() }

    override fun hideProgress() =
        run("hideProgress", AddToEndSingleTagStrategy::class.java) { it.hideProgress() }

    override fun hideCardList() =
        run("hideCardList", AddToEndSingleTagStrategy::class.java) { it.hideCardList() }

    override fun setActivityTitle() =
        run("setActivityTitle", AddToEndSingleTagStrategy::class.java) { it.setActivityTitle() }

    override fun resetActivityTitle() =
        run("resetActivityTitle", AddToEndSingleTagStrategy::class.java) { it.resetActivityTitle() }

    override fun openAddCard() =
        run("openAddCard", OneExecutionStateStrategy::class.java) { it.openAddCard() }

    /**
     * Unlike the rename dialog, the delete confirmation stays queued, so a view that attaches
     * again is asked to show it again.
     */
    override fun showDeleteConfirmation(cardName: String) =
        run("showDeleteConfirmation", AddToEndSingleTagStrategy::class.java) { it.showDeleteConfirmation(cardName) }

    override fun showRenameDialog(currentName: String) =
        run("showRenameDialog", OneExecutionStateStrategy::class.java) { it.showRenameDialog(currentName) }

    override fun showError(error: String) =
        run("showError", OneExecutionStateStrategy::class.java) { it.showError(error) }

    override fun showLoadingDialog() =
        run("showLoadingDialog", OneExecutionStateStrategy::class.java) { it.showLoadingDialog() }

}
