/*
 * Chooses a Moxy strategy and tag for each OptionView call. Under OneExecutionStateStrategy a
 * command runs once and is not replayed. Under AddToEndSingleTagStrategy a newer call drops the
 * older command with the same tag and goes to the end of the queue.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for OptionView (the freight tariff page, TypeAutoGFPagePresenter): each call is
 * queued as a command under its strategy and forwarded to the attached views, so a view that
 * attaches later gets the recorded state.
 */
class OptionViewState : CommandViewState<OptionView>(), OptionView {
    /**
     * The click and page events below are one-shot, so a view that reattaches does not see them
     * again.
     */
    override fun onTariffClick(tariff: Tariff) =
        run("onTariffClick", OneExecutionStateStrategy::class.java) { it.onTariffClick(tariff) }

    override fun onTariffInfoClick(tariff: Tariff) =
        run("onTariffInfoClick", OneExecutionStateStrategy::class.java) { it.onTariffInfoClick(tariff) }

    override fun onTariffPageSelected(page: CarClass, tariff: OrderData) =
        run("onTariffPageSelected", OneExecutionStateStrategy::class.java) { it.onTariffPageSelected(page, tariff) }

    override fun onTariffIdChanged(id: Int) =
        run("onTariffIdChanged", OneExecutionStateStrategy::class.java) { it.onTariffIdChanged(id) }

    /**
     * Only the latest selection is kept for replay.
     */
    override fun updateSelection(page: CarClass?, tariff: OrderData) =
        run("updateSelection", AddToEndSingleTagStrategy::class.java) { it.updateSelection(page, tariff) }

    override fun showTariffs(list: List<Tariff>) =
        run("showTariffs", AddToEndSingleTagStrategy::class.java) { it.showTariffs(list) }

    override fun refreshTariffs() =
        run("refreshTariffs", OneExecutionStateStrategy::class.java) { it.refreshTariffs() }

    /**
     * Shares the "tariffsState" tag with showTariffList, so the last call of either one replaces
     * the other. A reattached view sees the empty state or the list, never both.
     */
    override fun showEmptyState() =
        run("tariffsState", AddToEndSingleTagStrategy::class.java) { it.showEmptyState() }

    override fun showTariffList() =
        run("tariffsState", AddToEndSingleTagStrategy::class.java) { it.showTariffList() }

    override fun showPages(pages: LinkedHashMap<FilterType, FilterSpec>, currentPage: FilterType?) =
        run("showPages", AddToEndSingleTagStrategy::class.java) { it.showPages(pages, currentPage) }

    /**
     * Has its own tag, separate from showPages, so both are replayed in the order of their latest
     * calls.
     */
    override fun selectPage(page: FilterType) =
        run("selectPage", AddToEndSingleTagStrategy::class.java) { it.selectPage(page) }

    override fun showFilters(filters: FilterSpec?, selection: FilterState) =
        run("showFilters", AddToEndSingleTagStrategy::class.java) { it.showFilters(filters, selection) }
}
