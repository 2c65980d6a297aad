/*
 * Implements the AuctionView callbacks for order screens as an abstract fragment. Subclasses
 * supply the presenter, interactors, formatter, router and tariff manager, and this class turns
 * view calls into dialogs, toasts and activity launches. Each dialog is built lazily on its first
 * request, stored in a nullable field and reused on later calls; when the content varies, only the
 * title or message is refreshed. Most calls need an attached context or a MainActivity host and do
 * nothing without one, while the cancel and reject dialogs use requireContext instead. onDestroy
 * closes every cached dialog so none outlives the fragment.
 */
package unnamed

import ru.seltetia.cydera.R
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import android.widget.Toast
import ru.seltetia.cydera.ui.activities.notifications.NotificationAccountBlockedActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationAccountLimitedActivity
import ru.seltetia.cydera.ui.activities.rules.AuctionRulesActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.main.order.mvp.BaseOrderPresenter
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryActivity
import ru.seltetia.cydera.ui.screens.ordertime.OrderTimeActivity
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.screens.tariffs.fastest.FastestTariffFragment

abstract class BaseOrderFragment<P : BaseOrderPresenter<V>, V : AuctionView> : BaseFragment(), AuctionView {
    /**
     * Dialog cache shared by the show methods below. Each field stays null until first use, is
     * then kept for the fragment's life, and is closed in onDestroy.
     */
    var balanceDialog: AppAlertDialog? = null
    /**
     * Input dialog. Unlike the AppAlertDialog fields, it is closed with release and has its text
     * cleared before each showing.
     */
    var questionDialog: CallHandler? = null
    var infoDialog: AppAlertDialog? = null
    var detailsDialog: AppAlertDialog? = null
    var messageDialog: AppAlertDialog? = null
    var ordersCountDialog: CallHandler? = null
    var paymentDialog: AppAlertDialog? = null
    var logoutDialog: AppAlertDialog? = null
    var noInternetDialog: AppAlertDialog? = null
    var confirmCancelDialog: AppAlertDialog? = null
    var rejectDialog: AppAlertDialog? = null
    var retryDialog: AppAlertDialog? = null
    /**
     * Holder for the bridges price notice. Its extra, primary and secondary members are cast to
     * TextView, Context and AppAlertDialog in showBridgesPriceInfo and onDestroy.
     */
    var bridgesPriceView: MultiTypeHolder? = null

    abstract fun getOrderPresenter(): BaseOrderPresenter<*>
    /**
     * Several methods below cast this to PreparingOrderInteractorImpl to read the order draft and
     * the city id.
     */
    abstract val orderInteractor: PreparingOrderInteractor
    abstract val cityProvider: OptionsInteractor
    abstract val priceFormatter: AmountFormatter
    abstract val countryCodes: PromoInteractor
    abstract val router: FindAddressRouter
    /**
     * Used to resolve a tariff from the draft tariff id in showDetailedDialog, openNavigation and
     * showBalanceDialog.
     */
    abstract val preferences: TariffManager

    override fun openAccountBlocked() {
        // The activity is started from the context, and the slide animation is then applied only
        // when that context is an Activity.
        context?.let { it.startActivity(Intent(context, NotificationAccountBlockedActivity::class.java)) }
        (context as? Activity)?.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_in_top)
    }

    override fun openAccountLimited() {
        context?.let { it.startActivity(Intent(context, NotificationAccountLimitedActivity::class.java)) }
        (context as? Activity)?.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_in_top)
    }

    override fun showTitledMessage(text: String) {
        // Shows the text in the titled dialog, using the general info string as the title.
        showTitledDialog(getString(R.string.general_info), text)
    }

    override fun showTitledDialog(title: String, text: String) {
        context?.let { context ->
            if (infoDialog == null) {
                val dialog = AppAlertDialog(context)
                val builder = TypedWrapper(dialog, 4)
                dialog.title = title
                builder.setMessage(text)
                builder.setNegativeButton(R.string.btn_ok, ActionRunner(context, 8))
                builder.setPositiveButton(R.string.btn_cancel, null)
                infoDialog = builder.buildDialog()
            } else {
                // The non-null assertion holds because this branch runs only when infoDialog is
                // already set.
                infoDialog!!.setTitle(title)
                infoDialog?.setMessage(text)
            }
        }
        // This runs outside the context check, so a dialog built earlier is still shown even if
        // the context is now null.
        infoDialog?.show()
    }

    override fun showDetailedDialog(title: String, text: String) {
        var finalMessage = text
        // presenter must be a PreparingOrderInteractorImpl here, or the cast throws
        // ClassCastException. The same holds in openNavigation and showBalanceDialog.
        val phone = (orderInteractor as PreparingOrderInteractorImpl).orderDraft.contact?.number
        // Stays null unless the draft has a non-empty contact number that matches a known phone
        // code entry.
        var phoneDetails: String? = null

        if (phone != null && phone.isNotEmpty()) {
            context?.let { context ->
                val foundCode = countryCodes.phoneCodes.find { it.number == phone }
                if (foundCode != null) {
                    phoneDetails = OrderFormatUtils.buildSummary(foundCode, context, (orderInteractor as PreparingOrderInteractorImpl).cityId, preferences, cityProvider, false)
                }
            }
        }

        // Only a non-empty summary is appended. For example, text "Fare" with summary "Card"
        // passes "Fare", a blank-line separator and "Card" to joinThree.
        if (!phoneDetails.isNullOrEmpty()) {
            finalMessage = GeneralHelpers.joinThree(text, "\n\n", phoneDetails!!)
        }

        // The message is rebuilt on each call, so a reused dialog gets the current phone summary
        // as well as the new title.
        context?.let { context ->
            if (detailsDialog == null) {
                val dialog = AppAlertDialog(context)
                val builder = TypedWrapper(dialog, 4)
                dialog.title = title
                builder.setMessage(finalMessage)
                builder.setNegativeButton(R.string.btn_how_works, DialogClickAction(this, 3))
                builder.setPositiveButton(R.string.btn_cancel, null)
                detailsDialog = builder.buildDialog()
            } else {
                detailsDialog!!.setTitle(title)
                detailsDialog?.setMessage(finalMessage)
            }
        }
        detailsDialog?.show()
    }

    override fun showErrorMessage(text: String) {
        context?.let { showToast(it.getString(R.string.place_order_error)) }
    }

    override fun showInfoMessage(text: String) {
        context?.let { context ->
            if (messageDialog == null) {
                val builder = TypedWrapper(AppAlertDialog(context), 4)
                builder.setButtonText(R.string.general_info)
                builder.setMessage(text)
                builder.setNegativeButton(R.string.common_got_it, null)
                messageDialog = builder.buildDialog()
            } else {
                messageDialog!!.setMessage(text)
            }
        }
        messageDialog?.show()
    }

    /**
     * The content is fixed, so the cached dialog is shown again unchanged on later calls. With no
     * context and no cached dialog, nothing appears.
     */
    override fun showPaymentDialog() {
        if (paymentDialog == null) {
            context?.let { context ->
                val builder = TypedWrapper(AppAlertDialog(context), 4)
                builder.setButtonText(R.string.btn_choose_payment)
                builder.setMessageFromResource(R.string.no_payment_methods)
                builder.setNegativeButton(R.string.btn_add, ActionThunk(0, context, this))
                builder.setPositiveButton(R.string.common_got_it, null)
                paymentDialog = builder.buildDialog()
            }
        }
        paymentDialog?.show()
    }

    override fun showQuestionDialog(question: String) {
        context?.let { context ->
            if (questionDialog == null) {
                // Built once as an input dialog, with the support title placed above the question
                // and a hint for the reply.
                val callHandler = CallHandler(context)
                val builder = TypedWrapper(callHandler, 28)
                builder.setButtonText(R.string.btn_choose_payment)
                val fullMessage = StringBuilder()
                fullMessage.append(context.getString(R.string.support_title)).append("\n").append(question)
                (callHandler.builder as TypedWrapper).setMessage(fullMessage.toString())
                builder.setHintFromResource(R.string.tt61_hint)
                callHandler.hasInput = true
                builder.setNegativeButton(R.string.common_write, DialogClickAction(this, 8))
                builder.setPositiveButton(R.string.btn_cancel, null)
                questionDialog = builder.buildInputDialog()
            }
        }
        // Clears any text typed last time before the dialog is presented again.
        questionDialog?.setText("")
        questionDialog?.stop()
    }

    override fun openAuctionOrdersHistory() {
        context?.let {
            val intent = Intent(it, OrdersHistoryActivity::class.java)
            intent.putExtra("EXTRA_SHOW_PAGE", "PAGE_AUCTION_ORDER")
            startActivity(intent)
        }
    }

    override fun showOrdersCountDialog(count: Int, isCreated: Boolean) {
        context?.let { context ->
            val orderStatusName = context.resources.getQuantityString(R.plurals.orders, count, count)
            val message: String = context.getString(R.string.dialog_count_orders, orderStatusName)

            // The first call builds the input dialog; later calls only replace the message on the
            // wrapped AppAlertDialog, so the current count is shown.
            if (ordersCountDialog == null) {
                val callHandler = CallHandler(context)
                val builder = TypedWrapper(callHandler, 28)
                builder.setButtonText(R.string.general_info)
                (callHandler.builder as TypedWrapper).setMessage(message)
                builder.setHintFromResource(R.string.comment_hint)
                callHandler.hasInput = true
                builder.setNegativeButton(R.string.btn_confirm, DialogClickAction(this, 2))
                builder.setPositiveButton(R.string.btn_cancel, null)
                ordersCountDialog = builder.buildInputDialog()
            } else {
                (ordersCountDialog!!.dialogInterface as AppAlertDialog?)?.setMessage(message)
            }
        }
        ordersCountDialog?.setText("")
        ordersCountDialog?.stop()
    }

    /**
     * Closes only the info, details and message dialogs; the other cached dialogs stay as they
     * are.
     */
    override fun dismissAllDialogs() {
        infoDialog?.dismiss()
        detailsDialog?.dismiss()
        messageDialog?.dismiss()
    }

    override fun selectFirstTab() {
        (activity as? MainActivity)?.let {
            // Index 0 selects the first tab, while selectOrdersTab passes 1. Both do nothing when
            // the host is not a MainActivity.
            it.presenter.selectOrder(0)
        }
    }

    override fun selectOrdersTab() {
        (activity as? MainActivity)?.let {
            it.presenter.selectOrder(1)
        }
    }

    override fun showRetryDialog() {
        // The content is fixed, so the dialog is built once and shown again as is.
        if (retryDialog == null) {
            context?.let { it ->
                val builder = TypedWrapper(AppAlertDialog(it), 4)
                builder.setButtonText(R.string.btn_retry)
                builder.setMessageFromResource(R.string.did_not_order)
                builder.setNegativeButton(R.string.btn_try_later, null)
                retryDialog = builder.buildDialog()
            }
        }
        retryDialog?.show()
    }

    override fun openAuctionRules() {
        context?.let {
            Injector.locales.warmUpWebView(it)
            // The result comes back to this fragment's onActivityResult under request code 2714.
            startActivityForResult(Intent(it, AuctionRulesActivity::class.java), 2714)
        }
    }

    override fun setMainLoading() {
        (activity as? MainActivity)?.showPassengerDialog(false)
    }

    override fun hideWaitDialog() {
        // Dismisses the same balance dialog instance that showBalanceDialog builds.
        balanceDialog?.dismiss()
    }

    override fun showPhoneError(number: String) {
        context?.let { showToast(it.getString(R.string.cant_find_phone_call, number)) }
    }

    override fun showToast(text: String) {
        context?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Starts payment selection from the host activity; nothing happens when there is no activity.
     */
    override fun openOrderPayment() {
        (activity)?.startActivity(Intent(activity, OrderPaymentActivity::class.java))
    }

    override fun openNavigation() {
        context?.let {
            val tariffs = preferences
            // Reads the draft's tariff and resolves it by id through the tariff manager, then
            // hands it to the router together with the city id.
            val orderDraftTariff = (orderInteractor as PreparingOrderInteractorImpl).orderDraft.tariff
            val tariff = tariffs.getTariff(orderDraftTariff.id)
            router.callOperator(
                it,
                (orderInteractor as PreparingOrderInteractorImpl).cityId,
                tariff)
        }
    }

    override fun showBalanceDialog() {
        // Skips the dialog while the order type sheet opened by showOrderTypeSheet is on screen.
        if (((activity as? MainActivity)?.orderTypeAutoFragment)?.isVisible == true) {
            return
        }

        // If the lookup returns a null tariff, the message below uses an empty name.
        val tariff = preferences.getTariff((orderInteractor as PreparingOrderInteractorImpl).orderDraft.tariff.id)

        if (balanceDialog == null) {
            context?.let {
                val dialog = AppAlertDialog(it)
                val builder = TypedWrapper(dialog, 4)
                builder.setButtonText(R.string.btn_choose_payment)
                builder.setNegativeButton(R.string.btn_add, DialogClickAction(this, 1))
                builder.setPositiveButton(R.string.btn_cancel, null)
                // The dismiss listener is set on the dialog before it is built, so it applies to
                // the cached instance.
                dialog.onDismissListener = FragmentCallback(this, 14)
                balanceDialog = builder.buildDialog()
            }
        }
        // The message is set on every call, not only at creation, so a reused dialog reflects the
        // current draft tariff.
        val tariffName: String = tariff?.name ?: ""
        context?.let { balanceDialog?.setMessage(it.getString(R.string.balance_dialog_message, tariffName)) }
        balanceDialog?.show()
    }

    override fun showFastestTariff() {
        (activity as? MainActivity)?.let {
            FastestTariffFragment().show(it.supportFragmentManager, "tag_fastest_tariff")
        }
    }

    override fun openOrderTime() {
        activity?.let {
            OrderTimeNavigator.startOrderTimeActivity(it)
        }
    }

    override fun openRadarByOrderId(orderId: Long) {
        context?.let { context ->
            val intent = Intent(context, RadarActivity::class.java)
                .putExtra("extra_tracking_type", "type_tracking_order")
                .putExtra("extra_order_id", orderId)
            // Launches a copy of the prepared intent, which carries the tracking type and order id
            // extras.
            startActivity(Intent(intent))
        }
    }

    override fun openRadarWithTrackedOrder(order: AuctionOrderEntity) {
        (context)?.let { context ->
            startActivity(Intent(RadarIntents.createAuctionOrderIntent(context, order)))
        }
    }

    override fun openRadarWithOrder(order: TgfOrder) {
        context?.let {
            startActivity(Intent(RadarIntents.createOrderIntent(it, order)))
        }
    }

    override fun showConfirmCancelDialog() {
        if (confirmCancelDialog == null) {
            // requireContext throws IllegalStateException when the fragment is not attached,
            // unlike the context checks used elsewhere.
            val context = requireContext()
            val builder = TypedWrapper(AppAlertDialog(context), 4)
            builder.setButtonText(R.string.btn_yes)
            builder.setMessageFromResource(R.string.order_will_canceled)
            builder.setNegativeButton(R.string.common_next, DialogClickAction(this, 6))
            // Both buttons get click actions here, whereas most dialogs leave the cancel button
            // without one.
            builder.setPositiveButton(R.string.btn_no, DialogClickAction(this, 7))
            confirmCancelDialog = builder.buildDialog()
        }
        confirmCancelDialog?.show()
    }

    override fun showRejectOrderDialog() {
        if (rejectDialog == null) {
            // Behaves like the cancel confirmation dialog when the fragment is detached:
            // requireContext throws.
            val context = requireContext()
            val builder = TypedWrapper(AppAlertDialog(context), 4)
            builder.setButtonText(R.string.btn_yes)
            builder.setMessageFromResource(R.string.order_will_rejected)
            builder.setNegativeButton(R.string.common_next, DialogClickAction(this, 4))
            builder.setPositiveButton(R.string.btn_no, DialogClickAction(this, 5))
            rejectDialog = builder.buildDialog()
        }
        rejectDialog?.show()
    }

    /**
     * Keeps only the Int elements of the set before passing it to MainActivity. For example, {1,
     * "a", 2} becomes {1, 2}.
     */
    override fun applyTariff(tariff: Tariff, optionIds: Set<*>) {
        (activity as? MainActivity)?.showRouteSet(tariff, optionIds.filterIsInstance<Int>().toSet())
    }

    override fun openPaymentScreen() {
        context?.let {
            startActivity(Intent(it, OrderPaymentActivity::class.java))
        }
    }

    override fun resetMainFilters() {
        (activity as? MainActivity)?.showMoversFragment()
    }

    override fun resetMainTabs() {
        (activity as? MainActivity)?.showOrderOptions()
    }

    override fun resetMainScreen() {
        (activity as? MainActivity)?.hideProgress()
    }

    override fun lockMainScreen() {
        (activity as? MainActivity)?.showRateAppDialog(true)
    }

    override fun showMainMessage() {
        (activity as? MainActivity)?.showMessage(R.string.order_can_delete)
    }

    /**
     * Builds the no-internet dialog once. Its exit button runs a click action, and the cancel
     * button just closes it.
     */
    override fun showConfirmationDialog() {
        context?.let { context ->
            if (noInternetDialog == null) {
                val builder = TypedWrapper(AppAlertDialog(context), 4)
                builder.setButtonText(R.string.general_info)
                builder.setMessageFromResource(R.string.no_internet_connection)
                builder.setNegativeButton(R.string.btn_exit, DialogClickAction(this, 9))
                builder.setPositiveButton(R.string.btn_cancel, null)
                noInternetDialog = builder.buildDialog()
            }
        }
        noInternetDialog?.show()
    }

    override fun showLogoutDialog() {
        if (logoutDialog == null) {
            context?.let { context ->
                val builder = TypedWrapper(AppAlertDialog(context), 4)
                builder.setButtonText(R.string.btn_reload)
                builder.setMessageFromResource(R.string.session_expired)
                builder.setNegativeButton(R.string.btn_to_enter, DialogClickAction(this, 0))
                builder.setPositiveButton(R.string.common_got_it, null)
                logoutDialog = builder.buildDialog()
            }
        }
        logoutDialog?.show()
    }

    /**
     * The order object itself is passed as an extra through the matching putExtra overload.
     */
    override fun openOrderDetails(order: TgfOrder) {
        context?.let {
            it.startActivity(Intent(it, OrderDetailsActivity::class.java)
                .putExtra("extra_order_object", order))
        }
    }

    override fun showBridgesPriceInfo(oldPrice: Int, bridges: String) {
        context?.let { context ->
            if (bridgesPriceView == null) {
                // Created once and reused; each call rewrites the body text and shows the same
                // dialog.
                bridgesPriceView = MultiTypeHolder(context)
            }
            bridgesPriceView?.run {
                // The old price is formatted and inserted into the body string along with the
                // bridges text. The casts throw ClassCastException if the holder members have
                // other types.
                val price = priceFormatter.formatPrice(oldPrice)
                (extra as TextView?)?.text = (primary as Context).getString(R.string.abs_bridges_body, bridges, price)
                (secondary as AppAlertDialog).show()
            }
        }
    }

    override fun showFixTariffDescriptionDialog() {
        context?.let { showTitledMessage(it.getString(R.string.fixed_tariff_description)) }
    }

    override fun showOrderTypeSheet() {
        (activity as? MainActivity)?.let {
            // The fragment is stored on MainActivity so showBalanceDialog can tell when this sheet
            // is visible.
            val fragment = TariffHelper.createFragment(OrderType.ORDER, null, null, 4)
            it.orderTypeAutoFragment = fragment
            fragment.show(it.supportFragmentManager, "TAG_FRAGMENT_ORDER_TYPE_AUTO")
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Closes every cached dialog, including the bridges holder's dialog, so none stays
        // attached to a destroyed fragment.
        balanceDialog?.dismiss()
        // Input dialogs are released rather than dismissed.
        questionDialog?.release()
        infoDialog?.dismiss()
        detailsDialog?.dismiss()
        messageDialog?.dismiss()
        ordersCountDialog?.release()
        noInternetDialog?.dismiss()
        confirmCancelDialog?.dismiss()
        rejectDialog?.dismiss()
        (bridgesPriceView?.secondary as AppAlertDialog?)?.dismiss()
        paymentDialog?.dismiss()
        logoutDialog?.dismiss()
        retryDialog?.dismiss()
    }
}
