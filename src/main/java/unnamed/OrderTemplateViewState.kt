/*
 * Records each trip-template view call through CommandViewState.run and passes it to the attached
 * views, with a name and a strategy class for each method. Each name is the method's own, so under
 * the tag strategy each state method keeps one latest call, as the interface's
 * AddToEndSingleStrategy does.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for OrderTemplateView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class OrderTemplateViewState : CommandViewState<OrderTemplateView>(), OrderTemplateView {
    /**
     * A picker request runs once on the views present and is not kept, so a view that is recreated
     * later does not reopen the picker.
     */
    override fun showTimePicker(time: OrderTime) =
        run("showTimePicker", OneExecutionStateStrategy::class.java) { it.showTimePicker(time) }

    override fun editAddress(index: Int, address: AddressEntity?) =
        run("editAddress", OneExecutionStateStrategy::class.java) { it.editAddress(index, address) }

    override fun showOptions(tariffId: Int, selected_ids: IntArray) =
        run("showOptions", OneExecutionStateStrategy::class.java) { it.showOptions(tariffId, selected_ids) }

    override fun showTypeAuto(tariffId: Int) =
        run("showTypeAuto", OneExecutionStateStrategy::class.java) { it.showTypeAuto(tariffId) }

    override fun showPaymentMethod(tariffId: Int, paymentType: PaymentType, token: String?) =
        run("showPaymentMethod", OneExecutionStateStrategy::class.java) { it.showPaymentMethod(tariffId, paymentType, token) }

    override fun showEmptyError() =
        run("showEmptyError", OneExecutionStateStrategy::class.java) { it.showEmptyError() }

    /**
     * showOrder keeps only its newest call: after a call with data A and then one with data B, a
     * view that attaches later receives only B.
     */
    override fun showOrder(data: OptionsViewData) =
        run("showOrder", AddToEndSingleTagStrategy::class.java) { it.showOrder(data) }

    override fun setTitleDefault() =
        run("setTitleDefault", AddToEndSingleTagStrategy::class.java) { it.setTitleDefault() }

    override fun showLoadError() =
        run("showLoadError", OneExecutionStateStrategy::class.java) { it.showLoadError() }

    /**
     * hideProgress and showDialogProgress have different names, so each keeps its own latest call,
     * and the two are replayed in the order of those calls. For example, showDialogProgress
     * followed by hideProgress replays as shown and then hidden, so the reattached view ends with
     * no progress.
     */
    override fun hideProgress() =
        run("hideProgress", AddToEndSingleTagStrategy::class.java) { it.hideProgress() }

    override fun showDialogProgress() =
        run("showDialogProgress", AddToEndSingleTagStrategy::class.java) { it.showDialogProgress() }

    override fun showAddresses(addresses: List<AddressEntity>) =
        run("showAddresses", AddToEndSingleTagStrategy::class.java) { it.showAddresses(addresses) }

    override fun showCancelError() =
        run("showCancelError", OneExecutionStateStrategy::class.java) { it.showCancelError() }

    override fun showMoversEdit(tariffId: Int, count: Int, moversType: DriverHelpType) =
        run("showMoversEdit", OneExecutionStateStrategy::class.java) { it.showMoversEdit(tariffId, count, moversType) }

    override fun updateRentTime(data: OptionsViewData) =
        run("updateRentTime", AddToEndSingleTagStrategy::class.java) { it.updateRentTime(data) }

    override fun addAddress(index: Int) =
        run("addAddress", OneExecutionStateStrategy::class.java) { it.addAddress(index) }

    /**
     * finishWithResult runs once, so a view that attaches after the screen was told to finish does
     * not get the call again.
     */
    override fun finishWithResult() =
        run("finishWithResult", OneExecutionStateStrategy::class.java) { it.finishWithResult() }
}
