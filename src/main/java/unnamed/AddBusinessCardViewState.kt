/*
 * Routes every view call through run with its method name and a Moxy strategy. One-shot events
 * (finishing, the limit and validation dialogs, errors) use OneExecutionStateStrategy, so they run
 * once and are not replayed to a view that attaches later. Screen state (title, card, enabled
 * fields, progress) uses AddToEndSingleTagStrategy, so only the latest command of each kind is
 * kept for replay.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for AddBusinessCardView: each call is queued as a command under its strategy and forwarded
 * to the attached views, so a view that attaches later gets the recorded state.
 */
class AddBusinessCardViewState : CommandViewState<AddBusinessCardView>(), AddBusinessCardView {
    /**
     * One-shot: a recreated view must not finish again with a result that was already delivered.
     */
    override fun finishWithResult(isSuccess: Boolean) =
        run("finishWithResult", OneExecutionStateStrategy::class.java) { it.finishWithResult(isSuccess) }

    override fun showLimitDialog() =
        run("showLimitDialog", OneExecutionStateStrategy::class.java) { it.showLimitDialog() }

    override fun showValidationDialog() =
        run("showValidationDialog", OneExecutionStateStrategy::class.java) { it.showValidationDialog() }

    override fun updateTitle() =
        run("updateTitle", AddToEndSingleTagStrategy::class.java) { it.updateTitle() }

    override fun showCard(card: Card) =
        run("showCard", AddToEndSingleTagStrategy::class.java) { it.showCard(card) }

    /**
     * The spread passes the caller's fields through unchanged, so replaying the command re-enables
     * the same fields.
     */
    override fun setFieldsEnabled(vararg witchFieldsEnabled: BusinessCardField) =
        run("setFieldsEnabled", AddToEndSingleTagStrategy::class.java) { it.setFieldsEnabled(*witchFieldsEnabled) }

    override fun showErrorWithRetry(error: String) =
        run("showErrorWithRetry", OneExecutionStateStrategy::class.java) { it.showErrorWithRetry(error) }

    override fun showError(error: String) =
        run("showError", OneExecutionStateStrategy::class.java) { it.showError(error) }

    override fun showProgress() =
        run("showProgress", AddToEndSingleTagStrategy::class.java) { it.showProgress() }

}
