/*
 * Records and forwards the tariff-chooser calls through CommandViewState.run, giving each call a
 * name and a strategy class. The three price calls pass the same name, and so do the two card
 * calls, matching the tags the interface declares.
 */
package unnamed

import android.os.Bundle
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for OrderTypeAutoView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class OrderTypeViewState : CommandViewState<OrderTypeAutoView>(), OrderTypeAutoView {
    override fun showRequiredOptions(mode: OptionsEditMode, tariff: Tariff, optionIds: Set<Int>) =
        run("showRequiredOptions", OneExecutionStateStrategy::class.java) { it.showRequiredOptions(mode, tariff, optionIds) }

    /**
     * With price as the shared tag, the calls showPrice, showLoading and hideContent in turn leave
     * only hideContent for a view that attaches later, because each new call drops the earlier one
     * under that tag.
     */
    override fun showLoading() =
        run("price", AddToEndSingleTagStrategy::class.java) { it.showLoading() }

    override fun showPrice(price: DemandInfo) =
        run("price", AddToEndSingleTagStrategy::class.java) { it.showPrice(price) }

    override fun hideContent() =
        run("price", AddToEndSingleTagStrategy::class.java) { it.hideContent() }

    /**
     * setupPages and the other state calls with their own names keep one latest call each. A
     * reattached view therefore gets the newest pages, tariff info and page index, in the order
     * they were last set.
     */
    override fun setupPages(mode: OrderType, pages: List<CarClass>, selectedTariff: OrderData?) =
        run("setupPages", AddToEndSingleTagStrategy::class.java) { it.setupPages(mode, pages, selectedTariff) }

    override fun sendTypeAutoResult(selectedTariffId: Int, closeOnSend: Boolean) =
        run("sendTypeAutoResult", OneExecutionStateStrategy::class.java) { it.sendTypeAutoResult(selectedTariffId, closeOnSend) }

    override fun onFragmentResult(data: Bundle?, tag: String, closeOnSend: Boolean) =
        run("onFragmentResult", OneExecutionStateStrategy::class.java) { it.onFragmentResult(data, tag, closeOnSend) }

    override fun showOrderInfo(data: TariffInfo) =
        run("showOrderInfo", AddToEndSingleTagStrategy::class.java) { it.showOrderInfo(data) }

    override fun showCard() =
        run("card", AddToEndSingleTagStrategy::class.java) { it.showCard() }

    /**
     * hideCard after showCard replaces it under the card tag, so a later view gets the card
     * hidden.
     */
    override fun hideCard() =
        run("card", AddToEndSingleTagStrategy::class.java) { it.hideCard() }

    override fun setCurrentPage(pageIndex: Int) =
        run("setCurrentPage", AddToEndSingleTagStrategy::class.java) { it.setCurrentPage(pageIndex) }

    override fun close() =
        run("close", OneExecutionStateStrategy::class.java) { it.close() }
}
