/*
 * Declares the commands the trip-template presenter sends its screen, each with a Moxy strategy
 * that decides whether a recreated view gets it back; OrderTemplateViewState records these calls.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** View of the trip-template editor: addresses, tariff, options, payment, time and saving. */
interface OrderTemplateView : MvpView {
    /**
     * One-off actions such as opening a picker or a dialog use OneExecutionStateStrategy, so a
     * recreated view does not open them a second time.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTimePicker(time: OrderTime)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun editAddress(index: Int, address: AddressEntity?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showOptions(tariffId: Int, selected_ids: IntArray)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTypeAuto(tariffId: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPaymentMethod(tariffId: Int, paymentType: PaymentType, token: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showEmptyError()

    /**
     * Under AddToEndSingleStrategy only the latest showOrder is kept and replayed, so a reattached
     * view shows the current template and not each earlier one.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showOrder(data: OptionsViewData)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setTitleDefault()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showLoadError()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideProgress()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showDialogProgress()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showAddresses(addresses: List<AddressEntity>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showCancelError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMoversEdit(tariffId: Int, count: Int, moversType: DriverHelpType)

    /**
     * updateRentTime is kept apart from showOrder, so the last full order and the last rent-time
     * update are both replayed.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateRentTime(data: OptionsViewData)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun addAddress(index: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun finishWithResult()
}
