package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy

/**
 * Moxy view state of the fastest-tariff sheet (FastestTariffView): each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class FastestViewState : CommandViewState<FastestTariffView>(), FastestTariffView {
    override fun showTitle(title: String) =
        run("showTitle", AddToEndSingleTagStrategy::class.java) { it.showTitle(title) }

    override fun setLoading(isLoading: Boolean) =
        run("setLoading", AddToEndSingleTagStrategy::class.java) { it.setLoading(isLoading) }

    override fun showItems(items: List<*>) =
        run("showItems", AddToEndSingleTagStrategy::class.java) { it.showItems(items) }

    override fun showError(message: String) =
        run("showError", AddToEndSingleTagStrategy::class.java) { it.showError(message) }

    override fun showInfo(message: String) =
        run("showInfo", AddToEndSingleTagStrategy::class.java) { it.showInfo(message) }
}
