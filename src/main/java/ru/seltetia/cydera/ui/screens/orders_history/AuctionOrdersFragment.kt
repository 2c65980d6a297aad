/*
 * Shows a list of auction orders and serves as the view that AuctionOrdersPresenter drives. The
 * presenter calls the view methods here to update the list and to show dialogs, toasts, progress
 * and error states. Adapter callbacks and dialog buttons call back into the presenter. Order
 * lookups read the presenter's loaded_orders under a lock on that list, and payment results under
 * a lock on payResults. View objects exist only between onCreateView and onDestroyView, so every
 * binding access is null-safe. Progress changes pass through a main-looper Handler with a 250 ms
 * delay.
 */
package ru.seltetia.cydera.ui.screens.orders_history

import unnamed.trackFragment
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.common.ui.view.MMessageBox
import ru.seltetia.cydera.ui.activities.RadarActivity
import unnamed.AcceptBidTask
import unnamed.AuctionOrdersView
import unnamed.BaseFragment
import unnamed.BidDialog
import unnamed.DriversInteractor
import unnamed.LoadingView
import unnamed.AppAlertDialog
import unnamed.Order
import unnamed.OrderStatus
import unnamed.OrdersAdapter
import unnamed.ProgressCallback
import unnamed.RefreshListener
import unnamed.ScreenHost
import unnamed.SnackbarActionListener
import unnamed.TariffManager
import unnamed.ComponentHolder
import unnamed.DialogFactory
import unnamed.launchCardPaymentCheck
import unnamed.launchIn
import unnamed.OrdersFlowCollector
import unnamed.OrdersFlowErrorHandler
import unnamed.OrdersFlowSubscription
import unnamed.shareAsFlow
import unnamed.AuctionOrdersBinding

class AuctionOrdersFragment : BaseFragment(), AuctionOrdersView, LoadingView {
    /**
     * Non-null only between onCreateView and onDestroyView; a presenter callback that arrives
     * outside that window leaves the views unchanged.
     */
    var binding: AuctionOrdersBinding? = null
    /**
     * Both interactors are assigned in onCreate, which runs before onViewCreated passes them to
     * the adapter.
     */
    lateinit var tariffsInteractor: TariffManager
    lateinit var driversInteractor: DriversInteractor
    /**
     * Its items list is both the old side of the diff in updateOrders and the list that onItem
     * indexes.
     */
    var ordersAdapter: OrdersAdapter? = null
    /**
     * Built on the first connection failure while the list has rows, then reused; dropped in
     * onDestroyView.
     */
    var snackbar: Snackbar? = null
    /**
     * Assigned by AuctionOrdersFragment$$PresentersBinder, which supplies a new
     * AuctionOrdersPresenter.
     */
    @InjectPresenter
    lateinit var presenter: AuctionOrdersPresenter
    /**
     * Built on first use and then reused; every show call passes the current price bounds.
     */
    var bidDialog: BidDialog? = null
    /**
     * Shared by showPendingDialog and showRetryDialog; each call dismisses the previous instance
     * and replaces it.
     */
    var pendingDialog: AppAlertDialog? = null
    /**
     * Built once and reused; only the message changes between shows.
     */
    var paymentErrorDialog: AppAlertDialog? = null
    var paymentResultDialog: AppAlertDialog? = null
    /**
     * Messages with what 0 carry a Boolean in obj, true to show progress and false to hide it, and
     * ProgressCallback handles them.
     */
    val progressHandler = Handler(Looper.getMainLooper(), ProgressCallback(this))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = view.context

        // The three callbacks differ in their sources: onAccept and onBid read the presenter's
        // loaded_orders, while onItem reads the adapter's own items.
        ordersAdapter = OrdersAdapter(
                context,
                tariffsInteractor,
                driversInteractor,
                onAccept = {
                    val position = if (binding?.recyclerView != null)
                        RecyclerView.K(it) else -1
                    if (position >= 0) {
                        val presenter = presenter
                        // The adapter position indexes the presenter's list here, so this relies
                        // on loaded_orders and the adapter items keeping the same order; an
                        // out-of-range position yields null.
                        val order: Order? = synchronized(presenter.loaded_orders) {
                            presenter.loaded_orders.getOrNull(position)
                        }
                        // Only orders whose status is ACCEPTED open the bid dialog; taps on other
                        // rows do nothing.
                        if (order != null && order.status === OrderStatus.ACCEPTED) {
                            // Stored before the dialog opens, because the dialog's confirm and
                            // cancel buttons read selectedOrderId back from the presenter.
                            presenter.selectedOrderId = order.id
                            presenter.viewState.showBidDialog(
                                    order.minPrice,
                                    order.maxPrice,
                                    order.step
                            )
                        }
                    }
                },
                onItem = {
                    val position = if (binding?.recyclerView != null)
                        RecyclerView.K(it) else -1
                    if (position >= 0) {
                        // The order is taken from the adapter's own items rather than the
                        // presenter's list.
                        val order = ordersAdapter?.items?.getOrNull(position)
                        if (order != null) {
                            val presenter = presenter
                            presenter.payPostAuction(order)
                        }
                    }
                },
                onBid = { order_id: String, driver_id: String ->
                    if (getContext() != null) {
                        val presenter = presenter
                        // The result is null when no order has order_id or when no bid on it comes
                        // from driver_id.
                        val paymentAmount: Int? = synchronized(presenter.loaded_orders) {
                            val order = presenter.loaded_orders
                                    .firstOrNull { it -> it.id == order_id }
                            val bid = order?.bids?.firstOrNull { it ->
                                it.driver.id == driver_id
                            }
                            bid?.amount
                        }
                        // A missing bid or a negative amount is skipped; zero is allowed through.
                        if (paymentAmount != null && paymentAmount >= 0) {
                            // Only one check runs at a time: a null job or a finished job lets a
                            // new one start, and taps while a job is active are ignored.
                            if (presenter.pendingJob?.isActive != true) {
                                // The job runs in presenterScope, so it survives view recreation
                                // and stops only with the presenter.
                                presenter.pendingJob = launchCardPaymentCheck(
                                        presenter.presenterScope,
                                        null,
                                        AcceptBidTask(presenter, order_id, driver_id, paymentAmount, null),
                                        3
                                )
                            }
                        }
                    }
                }
        )
        binding?.recyclerView?.layoutManager = MLinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = ordersAdapter
        binding?.messageBox?.let {
            // Registers the empty state once per view so that showEmptyState can switch to it by
            // name.
            MMessageBox.addState(
                    it,
                    "STATE_EMPTY",
                    getString(R.string.auction_orders_empty),
                    null,
                    R.drawable.ic_exploring_black_18dp,
                    12
            )
        }
        // The action button retries loading only in the connection-error state; in any other state
        // it finishes the hosting activity.
        binding?.messageBox?.onActionClickListener = { _: MMessageBox ->
            if (binding?.messageBox?.current_state == "STATE_CONNECTION_ERROR") {
                presenter.loadAuctionOrders()
            } else {
                activity?.finish()
            }
        }

        binding?.refreshLayout?.setColorSchemeResources(R.color.primary)
        // Pull-to-refresh is handled by RefreshListener, which receives this fragment.
        binding?.refreshLayout?.setOnRefreshListener(RefreshListener(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val presenter = presenter

        // Taken from the app component here so that the lateinit interactors are set before
        // onViewCreated reads them.
        val appComponent = ComponentHolder.getAppComponent()
        tariffsInteractor = appComponent.tariffsInteractorProvider.get()
        driversInteractor = appComponent.driversInteractorProvider.get()
    }

    override fun onResume() {
        super.onResume()
        val orderHistoryActivity = activity as? OrdersHistoryActivity
        if (orderHistoryActivity != null) {
            val ordersPagerAdapter = orderHistoryActivity.binding?.pager?.adapter as? OrdersHistoryActivity.OrdersPagerAdapter
            if (ordersPagerAdapter != null) {
                val selectedIndex = orderHistoryActivity.binding?.pager?.currentItem
                if (selectedIndex != null && selectedIndex >= 0
                        && selectedIndex < ordersPagerAdapter.getCount()) {
                    val selectedFragment = orderHistoryActivity.binding?.pager?.adapter
                            ?.let { adapter -> adapter as? OrdersHistoryActivity.OrdersPagerAdapter }?.getItem(selectedIndex)
                    val thisFragment = this
                    val selected = selectedFragment == thisFragment
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val presenter = presenter
    }

    override fun onStop() {
        super.onStop()
        val presenter = presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        trackFragment()
        val v = inflater.inflate(R.layout.fragment_orders, container, false)
        // The binding is kept until onDestroyView so that presenter callbacks can reach the views.
        binding = AuctionOrdersBinding.bind(v)
        return v
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val presenter = presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulling the binding makes later view calls no-ops until a new view is created.
        binding = null
        snackbar = null
        // The dialog fields are kept after dismissal, so the lazily built dialogs are reused if
        // the view is created again.
        bidDialog?.dismiss()
        pendingDialog?.dismiss()
        paymentErrorDialog?.dismiss()
        paymentResultDialog?.dismiss()
    }

    override fun startObservingOrders() {
        val presenter = presenter
        // Collection runs in presenterScope, so the subscription lasts as long as the presenter
        // rather than the view. Errors from the stream go to OrdersFlowErrorHandler, and an
        // initial load is then requested.
        val ordersFlow = presenter.orderAuctionInteractor.observeOrders().shareAsFlow(1)
        OrdersFlowSubscription(
                OrdersFlowCollector(ordersFlow, presenter),
                OrdersFlowErrorHandler(presenter)
        ).launchIn(presenter.presenterScope)
        presenter.loadAuctionOrders()
    }

    override fun showBidDialog(orderMinPrice: Int, orderMaxPrice: Int, orderStep: Int) {
        // The dialog is created only once, and only while the fragment has a context; if none is
        // available, the show call below does nothing.
        if (bidDialog == null) {
            val context = context
            if (context != null) {
                bidDialog = BidDialog(
                        context,
                        onAction = { offerAmount: Int ->
                            bidDialog?.dismiss()
                            val presenter = presenter
                            val selectedOrder: String? = presenter.selectedOrderId
                            if (selectedOrder != null) {
                                // The amount comes first and the order id second, the same order
                                // used by the retry in showRetryDialog.
                                presenter.requestAuctionAction(offerAmount, selectedOrder)
                            }
                        },
                        onDismiss = { bidDialog?.dismiss() },
                        onBtnCancel = {
                            bidDialog?.dismiss()
                            val presenter = presenter
                            val selectedOrder: String? = presenter.selectedOrderId
                            if (selectedOrder != null) {
                                // Cancelling the bid requests the orders again for the selected
                                // order.
                                presenter.requestOrders(selectedOrder)
                            }
                        }
                )
            }
        }
        // The bounds are applied on every show; for example, min 100, max 500 and step 50 replace
        // whatever the previous order set.
        bidDialog?.show(orderMinPrice, orderMaxPrice, orderStep, true)
    }

    override fun showPendingDialog() {
        // The previous pending or retry dialog is dismissed first, so at most one of them is on
        // screen.
        pendingDialog?.dismiss()
        val context = context
        if (context != null) {
            pendingDialog = DialogFactory.createRetryDialog(context) {
                val presenter = presenter
                val order: String? = presenter.pendingOrderId
                if (order != null) {
                    // Retrying requests the orders again for the presenter's pendingOrderId; if
                    // that is null, the button does nothing.
                    presenter.requestOrders(order)
                }
            }
        }
        pendingDialog?.show()
    }

    override fun switchToFirstTab() {
        val activity = activity as? OrdersHistoryActivity
        activity?.binding?.pager?.currentItem = 0
    }

    override fun showRetryDialog() {
        pendingDialog?.dismiss()
        val context = context
        if (context != null) {
            pendingDialog = DialogFactory.createRetryDialog(context) {
                val presenter = presenter
                val pending: Pair<String, Int>? = presenter.pendingRequest
                if (pending != null) {
                    // pendingRequest holds the order id first and the amount second; for example,
                    // ("42", 500) becomes requestAuctionAction(500, "42").
                    presenter.requestAuctionAction(pending.second, pending.first)
                }
            }
        }
        pendingDialog?.show()
    }

    override fun hideLoadingScreen() {
        val activity = activity
        val screenHost = activity as? ScreenHost
        screenHost?.hideLoadingOverlay()
    }

    override fun notifyPresenter() {
        val presenter = presenter
    }

    override fun showPaymentResult(orderAmount: String?) {
        // Built once and reused; later calls only change the message.
        if (paymentResultDialog == null) {
            val context = context
            if (context != null) {
                val dialog = AppAlertDialog(context)
                val builder = dialog.Builder()
                builder.setTitle(R.string.common_error)
                builder.setPositiveButton(R.string.common_retry) {
                    val presenter = presenter
                    // The dialog is dismissed before the retry, so a failure during the retry can
                    // show it again.
                    presenter.viewState.dismissPaymentResult()
                    val bidId = presenter.processingOrderId
                    if (bidId != null) {
                        val order: Order? = synchronized(
                                presenter.loaded_orders
                        ) {
                            // The retry needs both the order for processingOrderId and its stored
                            // pay result; if either is missing, the button only closes the dialog.
                            presenter.loaded_orders.firstOrNull { it -> it.id == bidId }
                        }
                        if (order != null) {
                            val result = synchronized(
                                    presenter.payResults
                            ) {
                                presenter.payResults[bidId]
                            }
                            if (result != null) {
                                presenter.checkCardPayment(order, result)
                            }
                        }
                    }
                }
                // The dialog cannot be dismissed by back or outside taps; it closes only through
                // its button.
                dialog.isCancelable = false
                paymentResultDialog = builder.build()
            }
        }
        // A null message falls back to the generic unknown-payment-error text.
        paymentResultDialog?.setMessage(orderAmount ?: getString(R.string.error_payment_unknown))
        paymentResultDialog?.show()
    }

    override fun showProgress() {
        // Removing pending messages first means only the latest request takes effect. For example,
        // showProgress at 0 ms and then hideProgress at 100 ms deliver only "hide", at 350 ms.
        progressHandler.removeMessages(0)
        progressHandler.sendMessageDelayed(
                progressHandler.obtainMessage(0, true),
                250L
        )
    }

    override fun hideProgress() {
        // Cancels a pending show, so short operations never display the progress indicator.
        progressHandler.removeMessages(0)
        progressHandler.sendMessageDelayed(
                progressHandler.obtainMessage(0, false),
                250L
        )
    }

    override fun vibrate() {
        // Haptic feedback is cosmetic, so any exception from it is swallowed.
        try {
            binding?.refreshLayout?.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
        } catch (ignored: Exception) {
        }
    }

    override fun showToast() {
        val context = context
        if (context != null) {
            Toast.makeText(context, R.string.order_completed, Toast.LENGTH_SHORT).show()
        }
    }

    override fun updateOrders(orders: List<Order>) {
        val adapter = ordersAdapter
        if (adapter != null) {
            // The diff is computed against the old items before they are replaced.
            val diffCallback = OrdersAdapter.OrderDiffCallback(adapter.items, orders)
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            // The adapter must hold the new list before dispatchUpdatesTo sends change
            // notifications, so the clear and addAll come first.
            adapter.items.clear()
            adapter.items.addAll(orders)
            diffResult.dispatchUpdatesTo(adapter)
        }
    }

    override fun openRadar(order: Order) {
        val activity = this.getActivity()
        if (activity != null) {
            // The host activity finishes after starting the radar, so Back does not return to this
            // list.
            activity.startActivity(RadarActivity.newIntent(activity, order))
            activity.finish()
        }
    }

    override fun showMessageResource(messageRes: Int) {
        val activity = activity
        val screenHost = activity as? ScreenHost
        screenHost?.showMessageRes(messageRes)
    }

    /**
     * Shows the same short common_error toast as showErrorToast and showUnknownError.
     */
    override fun showNetworkToast() {
        val context = context
        if (context != null) {
            Toast.makeText(context, R.string.common_error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun hideList() {
        binding?.recyclerView?.visibility = View.GONE
    }

    override fun showList() {
        binding?.recyclerView?.visibility = View.VISIBLE
    }

    /**
     * Delegates to the host only when it implements ScreenHost; otherwise nothing happens.
     */
    override fun hideLoadingOverlay() {
        val activity = activity
        val screenHost = activity as? ScreenHost
        screenHost?.hideLoadingOverlay()
    }

    override fun showUnknownErrorToast() {
        val activity = activity
        val screenHost = activity as? ScreenHost
        screenHost?.showMessageRes(R.string.system_error)
    }

    override fun showErrorToast() {
        val context = context
        if (context != null) {
            Toast.makeText(context, R.string.common_error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showMessage(text: String) {
        val context = context
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showUnknownError() {
        val context = context
        if (context != null) {
            Toast.makeText(context, R.string.common_error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showPaymentError(messageText: String?) {
        if (paymentErrorDialog == null) {
            val context = context
            if (context != null) {
                // Built once; Retry pays again for postAuctionOrderId, and Close only dismisses
                // the dialog.
                paymentErrorDialog = AppAlertDialog(context).Builder()
                        .setTitle(R.string.common_error)
                        .setPositiveButton(R.string.common_retry) {
                            val presenter = presenter
                            presenter.viewState.dismissPaymentError()
                            val bidId = presenter.postAuctionOrderId
                            if (bidId != null) {
                                val order: Order? = synchronized(
                                        presenter.loaded_orders
                                ) {
                                    // If the order is no longer in loaded_orders, the retry ends
                                    // after the dismissal.
                                    presenter.loaded_orders.firstOrNull { it -> it.id == bidId }
                                }
                                if (order != null) {
                                    presenter.payPostAuction(order)
                                }
                            }
                        }
                        .setNegativeButton(R.string.common_close) {
                            presenter.viewState.dismissPaymentError()
                        }
                        .build()
            }
        }
        paymentErrorDialog?.setMessage(messageText ?: getString(R.string.error_payment_unknown))
        paymentErrorDialog?.show()
    }

    override fun hideMessages() {
        // Clears both places where load failures appear: the snackbar and the message box.
        snackbar?.dismiss()
        binding?.messageBox?.hide()
    }

    override fun dismissPaymentError() {
        paymentErrorDialog?.dismiss()
    }

    override fun dismissPaymentResult() {
        paymentResultDialog?.dismiss()
    }

    override fun showConnectionStatus() {
        val adapter = ordersAdapter
        val count = adapter?.itemCount ?: 0
        // With rows on screen, the failure appears as a snackbar so the list stays visible; with
        // an empty list, the message box shows the connection-error state, whose action button
        // retries loading.
        if (count > 0) {
            val refreshLayout = binding?.refreshLayout
            if (refreshLayout != null) {
                // The snackbar is created once per view and reused for later failures.
                if (snackbar == null) {
                    snackbar = Snackbar.make(
                            refreshLayout,
                            R.string.common_load_failed, Snackbar.LENGTH_LONG
                    ).setAction(R.string.common_retry,
                            SnackbarActionListener(1, this)
                    )
                }
                snackbar?.show()
            }
        } else {
            binding?.messageBox?.showState("STATE_CONNECTION_ERROR")
        }
    }

    override fun showEmptyState() {
        // The STATE_EMPTY state is the one registered in onViewCreated.
        binding?.messageBox?.showState("STATE_EMPTY")
    }

    override fun payOrder(orderToPay: Order) {
        val context = context
        // Payment starts only while the fragment is attached to a context.
        if (context != null) {
            presenter.payPostAuction(orderToPay)
        }
    }

    companion object {
        private val initialIndex = 0
    }
}
