/*
 * Declares the commands the courier-delivery sheet's presenter sends to its view through Moxy.
 * State commands use AddToEndSingleStrategy, so each keeps only its latest call and replays it
 * when a view reattaches. One-off actions use OneExecutionStateStrategy and run once, with no
 * replay.
 */
package unnamed

import androidx.annotation.StringRes
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** View of the courier-delivery sheet: route points with contacts, door-to-door switch, price. */
interface OrderDeliveryView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showItems(items: List<OrderDeliveryItem>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showPrice(price: String)

    /**
     * showPrice and hidePrice are separate commands, so both may be replayed on reattach, in the
     * order of their latest calls.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hidePrice()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setConfirmButton(@StringRes textRes: Int, enabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSwitchChecked(checked: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSwitchEnabled(enabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setDoorToDoorVisible(visible: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun refreshOrderParams()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openLink()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openPhoneBook()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setProgressVisible(visible: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun closeDeliveryDialog()
}
