/*
 * Lists the commands a pickup-panel view takes, each with the Moxy strategy that decides what a
 * view attaching later is handed. Dialogs, menus, toasts and errors run once and are then
 * forgotten. Placeholders, loading, items, pages, the current page and the tabs each keep only
 * their latest call.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** View of the pickup panel on the main map: tariff tabs, nearby addresses and next-step routing. */
interface MainPickupView : MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showBottomBar()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideProgress()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showOrderTypeDialog(mode: OrderType)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openRequiredOptions(tariff: Tariff, optionIds: Set<Long>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openMainMenu()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTariffOptions(tariff: ReferenceTariff)

    /**
     * Each of these keeps its own latest call. After showLoading, setItems, showLoading, a new
     * view gets setItems and then showLoading, in the order of the last calls.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showPlaceholders()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLoading()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setItems(list: List<PickupList>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setPages(pages: List<CarClass>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setCurrentPage(index: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showToast(custom_msg: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showErrorMessage()

    /**
     * showTabs and hideTabs are separate commands, so both can stay stored; whichever was called
     * last is replayed last.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showTabs()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideTabs()
}
