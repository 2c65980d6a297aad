/*
 * Declares the commands the tariff-chooser presenter sends its sheet. The strategies split them
 * into one-off actions (required options, results, closing) and state that a recreated view gets
 * back. The price area and the card are each grouped under one tag.
 */
package unnamed

import android.os.Bundle
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** View of the tariff chooser sheet: tariff pages, the selected tariff's card and its price. */
interface OrderTypeAutoView : MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showRequiredOptions(mode: OptionsEditMode, tariff: Tariff, optionIds: Set<Int>)

    /**
     * showLoading, showPrice and hideContent share the tag price, so only the newest of the three
     * is kept: after showLoading and then showPrice, a reattached view gets the price and no
     * loading state.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "price")
    fun showLoading()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "price")
    fun showPrice(price: DemandInfo)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "price")
    fun hideContent()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setupPages(mode: OrderType, pages: List<CarClass>, selectedTariff: OrderData?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun sendTypeAutoResult(selectedTariffId: Int, closeOnSend: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onFragmentResult(data: Bundle?, tag: String, closeOnSend: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showOrderInfo(data: TariffInfo)

    /**
     * showCard and hideCard share the tag card, so the later of the two decides whether a
     * reattached view shows the card.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "card")
    fun showCard()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "card")
    fun hideCard()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setCurrentPage(pageIndex: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()
}
