/*
 * Every override packs its AuctionView call into a lambda, names it after the method and passes
 * both with a strategy class to run, inherited from CommandViewState. The strategy decides what
 * survives a detached or recreated screen. Under Moxy's OneExecutionStateStrategy a command
 * reaches the views attached at that moment and is then dropped. Under AddToEndSingleTagStrategy
 * it stays in the state, replacing an earlier command with the same tag, and is replayed to views
 * that attach later. Subclasses add their screen's own commands on top of this shared set.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * The part of the Moxy view states that both order screens share: the AuctionView commands that
 * BaseOrderPresenter sends, each queued as a command under its strategy and forwarded to the
 * attached views (AuctionFragmentMvpViewState, OrderDetailsMvpViewState).
 */
abstract class AuctionViewState<V : AuctionView> : CommandViewState<V>(), AuctionView {
    /**
     * Navigation, dialogs and toasts use the one-execution strategy, so they are never replayed.
     * Rotating or reopening the screen does not show the same dialog or open the same screen a
     * second time.
     */
    override fun openAccountBlocked() =
        run("openAccountBlocked", OneExecutionStateStrategy::class.java) { it.openAccountBlocked() }

    override fun openAccountLimited() =
        run("openAccountLimited", OneExecutionStateStrategy::class.java) { it.openAccountLimited() }

    override fun showTitledMessage(text: String) =
        run("showTitledMessage", OneExecutionStateStrategy::class.java) { it.showTitledMessage(text) }

    override fun showTitledDialog(title: String, text: String) =
        run("showTitledDialog", OneExecutionStateStrategy::class.java) { it.showTitledDialog(title, text) }

    override fun showDetailedDialog(title: String, text: String) =
        run("showDetailedDialog", OneExecutionStateStrategy::class.java) { it.showDetailedDialog(title, text) }

    override fun showErrorMessage(text: String) =
        run("showErrorMessage", OneExecutionStateStrategy::class.java) { it.showErrorMessage(text) }

    override fun showInfoMessage(text: String) =
        run("showInfoMessage", OneExecutionStateStrategy::class.java) { it.showInfoMessage(text) }

    override fun showPaymentDialog() =
        run("showPaymentDialog", OneExecutionStateStrategy::class.java) { it.showPaymentDialog() }

    override fun showQuestionDialog(question: String) =
        run("showQuestionDialog", OneExecutionStateStrategy::class.java) { it.showQuestionDialog(question) }

    override fun openAuctionOrdersHistory() =
        run("openAuctionOrdersHistory", OneExecutionStateStrategy::class.java) { it.openAuctionOrdersHistory() }

    /**
     * The count and the created flag travel inside the lambda. A view that is not attached when
     * this runs never sees them.
     */
    override fun showOrdersCountDialog(count: Int, isCreated: Boolean) =
        run("showOrdersCountDialog", OneExecutionStateStrategy::class.java) { it.showOrdersCountDialog(count, isCreated) }

    override fun dismissAllDialogs() =
        run("dismissAllDialogs", OneExecutionStateStrategy::class.java) { it.dismissAllDialogs() }

    override fun selectFirstTab() =
        run("selectFirstTab", OneExecutionStateStrategy::class.java) { it.selectFirstTab() }

    override fun selectOrdersTab() =
        run("selectOrdersTab", OneExecutionStateStrategy::class.java) { it.selectOrdersTab() }

    override fun showRetryDialog() =
        run("showRetryDialog", OneExecutionStateStrategy::class.java) { it.showRetryDialog() }

    override fun openAuctionRules() =
        run("openAuctionRules", OneExecutionStateStrategy::class.java) { it.openAuctionRules() }

    /**
     * This is one of the few commands kept in the state, so a view attaching later still gets the
     * loading look. It stays until another command with the same tag replaces it.
     */
    override fun setMainLoading() =
        run("setMainLoading", AddToEndSingleTagStrategy::class.java) { it.setMainLoading() }

    /**
     * This is kept in the state like setMainLoading, so a view attaching after the wait ends also
     * gets the hide call.
     */
    override fun hideWaitDialog() =
        run("hideWaitDialog", AddToEndSingleTagStrategy::class.java) { it.hideWaitDialog() }

    override fun showPhoneError(number: String) =
        run("showPhoneError", OneExecutionStateStrategy::class.java) { it.showPhoneError(number) }

    override fun showToast(text: String) =
        run("showToast", OneExecutionStateStrategy::class.java) { it.showToast(text) }

    override fun openOrderPayment() =
        run("openOrderPayment", OneExecutionStateStrategy::class.java) { it.openOrderPayment() }

    override fun openNavigation() =
        run("openNavigation", OneExecutionStateStrategy::class.java) { it.openNavigation() }

    override fun showBalanceDialog() =
        run("showBalanceDialog", OneExecutionStateStrategy::class.java) { it.showBalanceDialog() }

    override fun showFastestTariff() =
        run("showFastestTariff", OneExecutionStateStrategy::class.java) { it.showFastestTariff() }

    override fun openOrderTime() =
        run("openOrderTime", OneExecutionStateStrategy::class.java) { it.openOrderTime() }

    /**
     * Each of the three radar openers is its own command and strategy entry. A caller picks one by
     * what it holds: an order id, a tracked auction order or a full order.
     */
    override fun openRadarByOrderId(orderId: Long) =
        run("openRadarByOrderId", OneExecutionStateStrategy::class.java) { it.openRadarByOrderId(orderId) }

    override fun openRadarWithTrackedOrder(order: AuctionOrderEntity) =
        run("openRadarWithTrackedOrder", OneExecutionStateStrategy::class.java) { it.openRadarWithTrackedOrder(order) }

    override fun openRadarWithOrder(order: TgfOrder) =
        run("openRadarWithOrder", OneExecutionStateStrategy::class.java) { it.openRadarWithOrder(order) }

    override fun showConfirmCancelDialog() =
        run("showConfirmCancelDialog", OneExecutionStateStrategy::class.java) { it.showConfirmCancelDialog() }

    override fun showRejectOrderDialog() =
        run("showRejectOrderDialog", OneExecutionStateStrategy::class.java) { it.showRejectOrderDialog() }

    /**
     * The tariff and the option id set are captured as passed. Changes the caller makes to them
     * before an attached view runs the command are what that view reads.
     */
    override fun applyTariff(tariff: Tariff, optionIds: Set<*>) =
        run("applyTariff", OneExecutionStateStrategy::class.java) { it.applyTariff(tariff, optionIds) }

    override fun openPaymentScreen() =
        run("openPaymentScreen", OneExecutionStateStrategy::class.java) { it.openPaymentScreen() }

    /**
     * The three reset commands and lockMainScreen are kept in the state. A main screen attaching
     * after a reset or lock comes up already reset or locked.
     */
    override fun resetMainFilters() =
        run("resetMainFilters", AddToEndSingleTagStrategy::class.java) { it.resetMainFilters() }

    override fun resetMainTabs() =
        run("resetMainTabs", AddToEndSingleTagStrategy::class.java) { it.resetMainTabs() }

    override fun resetMainScreen() =
        run("resetMainScreen", AddToEndSingleTagStrategy::class.java) { it.resetMainScreen() }

    override fun lockMainScreen() =
        run("lockMainScreen", AddToEndSingleTagStrategy::class.java) { it.lockMainScreen() }

    override fun showMainMessage() =
        run("showMainMessage", OneExecutionStateStrategy::class.java) { it.showMainMessage() }

    override fun showConfirmationDialog() =
        run("showConfirmationDialog", OneExecutionStateStrategy::class.java) { it.showConfirmationDialog() }

    override fun showLogoutDialog() =
        run("showLogoutDialog", OneExecutionStateStrategy::class.java) { it.showLogoutDialog() }

    override fun openOrderDetails(order: TgfOrder) =
        run("openOrderDetails", OneExecutionStateStrategy::class.java) { it.openOrderDetails(order) }

    override fun showBridgesPriceInfo(oldPrice: Int, bridges: String) =
        run("showBridgesPriceInfo", OneExecutionStateStrategy::class.java) { it.showBridgesPriceInfo(oldPrice, bridges) }

    override fun showOrderTypeSheet() =
        run("showOrderTypeSheet", OneExecutionStateStrategy::class.java) { it.showOrderTypeSheet() }

    /**
     * The last item list sent stays in the state under this tag. A view that attaches later is
     * filled from it without asking the presenter again.
     */
    override fun setOrderItems(items: List<OrderSettingsItem>) =
        run("setOrderItems", AddToEndSingleTagStrategy::class.java) { it.setOrderItems(items) }

    /**
     * This has the one-execution strategy like the other dialogs, so a tariff description shown
     * once is not brought back by replay.
     */
    override fun showFixTariffDescriptionDialog() =
        run("showFixTariffDescriptionDialog", OneExecutionStateStrategy::class.java) { it.showFixTariffDescriptionDialog() }
}
