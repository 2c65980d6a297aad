/*
 * Each command is tagged with its own method name, so calling a method again drops its earlier
 * queued copy and appends the new one. A view that attaches later replays the remaining commands
 * in queue order. Opposite calls such as showLoading and hideLoading keep separate entries, so
 * whichever was called last ends up last and wins on replay.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for FastAddressesView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class FastAddressesViewState : CommandViewState<FastAddressesView>(), FastAddressesView {
    override fun showTab(tab: FastAddressTab) =
        run("showTab", AddToEndSingleTagStrategy::class.java) { it.showTab(tab) }

    override fun selectTab(tab: FastAddressTab) =
        run("selectTab", AddToEndSingleTagStrategy::class.java) { it.selectTab(tab) }

    /**
     * After showLoading, hideLoading, showLoading, the queue holds hideLoading then showLoading,
     * so a new view ends with the loader shown.
     */
    override fun showLoading() = run("showLoading", AddToEndSingleTagStrategy::class.java) { it.showLoading() }

    override fun hideLoading() = run("hideLoading", AddToEndSingleTagStrategy::class.java) { it.hideLoading() }

    override fun showContent() = run("showContent", AddToEndSingleTagStrategy::class.java) { it.showContent() }

    override fun hideList() = run("hideList", AddToEndSingleTagStrategy::class.java) { it.hideList() }

    override fun showItemsList() = run("showItemsList", AddToEndSingleTagStrategy::class.java) { it.showItemsList() }

    /**
     * Only the latest showItems survives, whatever tab it was for.
     */
    override fun showItems(tab: FastAddressTab, addresses: List<AddressEntity>?) =
        run("showItems", AddToEndSingleTagStrategy::class.java) { it.showItems(tab, addresses) }

    override fun showEmptyState(query: String?) =
        run("showEmptyState", AddToEndSingleTagStrategy::class.java) { it.showEmptyState(query) }

    override fun hideEmptyState() = run("hideEmptyState", AddToEndSingleTagStrategy::class.java) { it.hideEmptyState() }

    override fun showError() = run("showError", AddToEndSingleTagStrategy::class.java) { it.showError() }

    override fun hideMessage() = run("hideMessage", AddToEndSingleTagStrategy::class.java) { it.hideMessage() }

    /**
     * One-shot: it is delivered once and then dropped, so the not-found message does not appear
     * again when a view reattaches.
     */
    override fun showNotFoundMessage(message: String) =
        run("showNotFoundMessage", OneExecutionStateStrategy::class.java) { it.showNotFoundMessage(message) }
}
