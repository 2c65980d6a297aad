package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for DiscountCardsView: each call is queued as a command under its strategy and forwarded
 * to the attached views, so a view that attaches later gets the recorded state.
 */
class DiscountCardsViewState : CommandViewState<DiscountCardsView>(), DiscountCardsView {
    override fun hideMessage() =
        run("hideMessage", AddToEndSingleTagStrategy::class.java) { it.hideMessage() }

    override fun showProgress() =
        run("showProgress", AddToEndSingleTagStrategy::class.java) { it.showProgress() }

    override fun hideContent() =
        run("hideContent", AddToEndSingleTagStrategy::class.java) { it.hideContent() }

    override fun hideList() =
        run("hideList", AddToEndSingleTagStrategy::class.java) { it.hideList() }

    override fun showList() =
        run("showList", AddToEndSingleTagStrategy::class.java) { it.showList() }

    override fun showEmptyState() =
        run("showEmptyState", AddToEndSingleTagStrategy::class.java) { it.showEmptyState() }

    override fun showCards(cards: MutableList<Card>) =
        run("showCards", AddToEndSingleTagStrategy::class.java) { it.showCards(cards) }

    override fun showConnectionError() =
        run("showConnectionError", OneExecutionStateStrategy::class.java) { it.showConnectionError() }

    override fun close() =
        run("close", OneExecutionStateStrategy::class.java) { it.close() }

    override fun setSelectedCard(cardId: String?) =
        run("setSelectedCard", AddToEndSingleTagStrategy::class.java) { it.setSelectedCard(cardId) }

}
