/*
 * Each override picks one of two private helpers, once or keep, or calls run directly with a
 * shared tag. The tag, not the method name, decides which queued commands replace each other. For
 * example, setOrderId(1) then setOrderId(2) leaves only the second to replay, while showToast runs
 * once and is not kept.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for OrderScreenView (the order details screen): each call is queued as a command
 * under its strategy and forwarded to the attached views. Screen switches and dialogs run once;
 * the rest keep their latest value, and calls sharing a tag replace each other.
 */
class OrderScreenViewState : CommandViewState<OrderScreenView>(), OrderScreenView {
    /**
     * Wraps run with OneExecutionStateStrategy: the command reaches the views once and is not
     * replayed on reattach, so dialogs and screen switches do not reopen.
     */
    private fun once(tag: String, action: (OrderScreenView) -> Unit) = run(tag, OneExecutionStateStrategy::class.java, action)

    /**
     * Wraps run with AddToEndSingleTagStrategy: a new command removes any earlier one queued under
     * the same tag, so each tag replays only its latest arguments.
     */
    private fun keep(tag: String, action: (OrderScreenView) -> Unit) = run(tag, AddToEndSingleTagStrategy::class.java, action)

    /**
     * The tag differs from the method name. Under the once strategy the tag only labels the
     * command, so this does not change what is delivered.
     */
    override fun showCart(passportData: PassportData) = once("showDriverPassportDataDialog") { it.showCart(passportData) }

    override fun setOrderId(orderId: Long) = keep("setOrderId") { it.setOrderId(orderId) }

    override fun setDeadline(timestamp: Long) = keep("setDeadline") { it.setDeadline(timestamp) }

    override fun showSnackbar(address: AccelerationPaymentOffer) = once("showSnackbar") { it.showSnackbar(address) }

    override fun setOrderStatus(orderId: Long, cityId: Int, rated: Boolean) =
        once("open_rating") { it.setOrderStatus(orderId, cityId, rated) }

    override fun showOrder(orderId: Long, cityId: Int, paymentType: PaymentType, details: Int, completed: Boolean) =
        once("open_tips") { it.showOrder(orderId, cityId, paymentType, details, completed) }

    override fun showEmptyState() = once("show_main_activity_with_order") { it.showEmptyState() }

    override fun showAddressEditor() = once("showAddressEditor") { it.showAddressEditor() }

    override fun showCancelOrder(order: TgfOrder) = once("showCancelOrder") { it.showCancelOrder(order) }

    override fun callToOperator() = once("call_to_operator") { it.callToOperator() }

    override fun showForgottenItems(orderId: Long) = once("showForgottenItems") { it.showForgottenItems(orderId) }

    /**
     * showAddressAt and showAddressDetails keep separate tags, so the latest of each replays on
     * its own. Two showAddressAt calls with index 0 and then 2 replay only the index-2 call.
     */
    override fun showAddressAt(order: TgfOrder, selectedIndex: Int) = keep("showAddressAt") { it.showAddressAt(order, selectedIndex) }

    override fun showAddressDetails(
        order: TgfOrder,
        actions: List<*>,
        menuActions: List<*>,
        editableFields: List<*>,
        showDriver: Boolean,
        sttAvailable: Boolean,
    ) = keep("showAddressDetails") { it.showAddressDetails(order, actions, menuActions, editableFields, showDriver, sttAvailable) }

    /**
     * Nothing else here uses the driver_info tag, so hideProgress replays as its own entry rather
     * than replacing another command.
     */
    override fun hideProgress() =
        run("OrderDetailsView_driver_info", AddToEndSingleTagStrategy::class.java) { it.hideProgress() }

    override fun close() = once("close") { it.close() }

    override fun showTimeSlot(
        cityId: Int,
        total: Int,
        acceleration: Int,
        discount: Int,
        details: Int,
        orderId: Long,
        paymentType: PaymentType,
    ) = once("showPriceDetails") { it.showTimeSlot(cityId, total, acceleration, discount, details, orderId, paymentType) }

    override fun showStatusText(state: OrderState, text: String) = keep("showStatusText") { it.showStatusText(state, text) }

    // setItemState and hideError share the boost tag, so only the latest of the two is replayed.
    override fun setItemState(amount: Int, cityId: Int, canNotify: Boolean) =
        run("OrderDetailsView_boost_order", AddToEndSingleTagStrategy::class.java) { it.setItemState(amount, cityId, canNotify) }

    override fun hideError() = run("OrderDetailsView_boost_order", AddToEndSingleTagStrategy::class.java) { it.hideError() }

    /**
     * Uses the setEditProgressVisible tag, so it replaces only an earlier disableOrderViews call.
     */
    override fun disableOrderViews(disabled: Boolean) = keep("setEditProgressVisible") { it.disableOrderViews(disabled) }

    override fun setItemCount(count: Int, cityId: Int) = keep("setItemCount") { it.setItemCount(count, cityId) }

    override fun showConfirm(title: String, message: String) = once("showConfirm") { it.showConfirm(title, message) }

    override fun updateItemAt(movers: Int, change: OrderChanges) = once("updateItemAt") { it.updateItemAt(movers, change) }

    override fun setSlot(truckCount: Int, change: OrderChanges) = once("setSlot") { it.setSlot(truckCount, change) }

    /**
     * The mode, tariff, value and conflicting ids go to the view unchanged. Because the command
     * runs once, a reattached screen does not repeat it.
     */
    override fun showPromo(mode: OrderEditMode, tariffId: Int, value: Int, conflictOptionIds: Set<*>) =
        once("showPromo") { it.showPromo(mode, tariffId, value, conflictOptionIds) }

    override fun showContextMenu(tariff: Tariff, requiredOptionIds: Set<*>, selectedOptionIds: Set<*>) =
        once("showContextMenu") { it.showContextMenu(tariff, requiredOptionIds, selectedOptionIds) }

    override fun showHint(text: String) = keep("showHint") { it.showHint(text) }

    override fun showLink(link: String) = once("share_tracking_link") { it.showLink(link) }

    override fun showToast(message: String) = once("showToast") { it.showToast(message) }

    override fun showTitle(url: String) = once("show_order_ticket") { it.showTitle(url) }

    override fun showPaymentMethod(data: PaymentEditData) = once("showPaymentMethod") { it.showPaymentMethod(data) }

    override fun showItems(items: List<*>) = keep("showItems") { it.showItems(items) }

    /**
     * setTopActions and showItems keep separate tags, so the vehicle type with its top actions and
     * the item list each replay their own latest values.
     */
    override fun setTopActions(vehicleType: VehicleType, items: List<*>) = keep("setTopActions") { it.setTopActions(vehicleType, items) }
}
