package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** View of one tariff page on the pickup panel: its rows, tariff details and the porter dialog. */
interface TariffDetailsView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setItems(page: CarClass, list: List<ListItem>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openOrderTypeDialog(page: CarClass)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTariffDetails(tariff: Tariff)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun scrollToPage(category: CarClass)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPorterDialog(count: Int, type: DriverHelpType)
}
