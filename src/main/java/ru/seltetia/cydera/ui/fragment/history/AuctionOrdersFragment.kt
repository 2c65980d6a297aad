/*
 * Shows a pull-to-refresh list of auction orders and acts as the view that AuctionOrdersPresenter
 * drives through setOrders, the loading and list toggles, and the dialog and toast methods. Each
 * list row has three callbacks: an ACCEPTED order opens a number picker, a payment tap starts
 * payment through the presenter, and a driver pick sends AuctionApi.chooseDriver. Polling runs
 * between refresh, which subscribes the presenter to order-change events and schedules a
 * one-second repeating task, and onStop, which unsubscribes and cancels it. Payment prompts and
 * results are passed to a PaymentUIProcessor built when the view is created.
 */
package ru.seltetia.cydera.ui.fragment.history

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import java.util.concurrent.TimeUnit
import moxy.presenter.InjectPresenter
import org.json.JSONObject
import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.common.ui.view.MMessageBox
import ru.seltetia.cydera.mvp.presenter.AuctionOrdersPresenter
import ru.seltetia.cydera.ui.activities.OrdersHistoryActivity
import ru.seltetia.cydera.ui.activities.RadarActivity
import ru.seltetia.cydera.work_data.controller.PaymentUIProcessor
import unnamed.ActionDialog
import unnamed.AuctionApi
import unnamed.AuctionOrder
import unnamed.AuctionOrdersView
import unnamed.BaseFragment
import unnamed.AndroidUtils
import unnamed.DialogFactory
import unnamed.EventDispatcher
import unnamed.EventType
import unnamed.FragmentBinding
import unnamed.NumberPickerDialog
import unnamed.OrderStatus
import unnamed.OrdersAdapter
import unnamed.PaymentProcessor
import unnamed.PaymentSettingsHost
import unnamed.RepeatingTimer
import unnamed.ViewFinder
import unnamed.gg
import unnamed.hc1
import unnamed.hg
import unnamed.ka
import unnamed.pn1
import unnamed.xs0

/**
 * onResume calls refresh only when this fragment is the tab currently shown by the host activity's
 * pager.
 */
class AuctionOrdersFragment : BaseFragment(), AuctionOrdersView, OrdersHistoryActivity.Refreshable {

    /**
     * Set in onCreateView and cleared in onDestroyView, so presenter callbacks that arrive without
     * a view fall through the safe calls and do nothing.
     */
    private var binding: FragmentBinding? = null
    private var adapter: OrdersAdapter? = null
    /**
     * Stays null if no activity was attached when the view was made; every payment method below
     * then does nothing.
     */
    private var paymentProcessor: PaymentUIProcessor? = null
    private var snackbar: Snackbar? = null
    /**
     * Built on first use and reused, so later calls only pass a new range and value to show.
     */
    private var orderActionPopup: NumberPickerDialog? = null
    private var loadingDialog: ActionDialog? = null
    /**
     * loadingDialog is rebuilt on each reconnect or retry, while this one is built once and
     * reused.
     */
    private var secondLoadingDialog: ActionDialog? = null

    @InjectPresenter
    lateinit var presenter: AuctionOrdersPresenter

    /**
     * showLoading and hideLoading post message 0 here with true or false as its object; the
     * callback given as the second argument handles it on the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), xs0(3, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.javaClass
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(2131493091, container, false)

        // A view missing from the layout throws at once with its resource name rather than failing
        // later.
        val messageBox = ViewFinder.findChildViewById(root, 2131297251) as MMessageBox?
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131297251)}")

        val recyclerView = ViewFinder.findChildViewById(root, 2131297333) as RecyclerView?
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(2131297333)}")

        // The layout's root must itself be a SwipeRefreshLayout, or this cast throws.
        val swipeRefreshLayout = root as SwipeRefreshLayout

        binding = FragmentBinding(swipeRefreshLayout, messageBox, recyclerView)
        // Tied to the fragment's lifecycle, not the activity's.
        activity?.let { paymentProcessor = PaymentUIProcessor(it, lifecycle) }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = view.context

        adapter = OrdersAdapter(
            context,
            { v ->
                val pos = if (binding?.recyclerView != null) RecyclerView.J(v) else -1
                // The position is -1 once the binding is cleared, so taps on a destroyed view are
                // ignored.
                if (pos >= 0) {
                    // The adapter position indexes the presenter's list, so both lists must keep
                    // the same order; the read holds that list's monitor.
                    val order = synchronized(presenter.loadedOrders) {
                        presenter.loadedOrders.getOrNull(pos)
                    }
                    if (order != null && order.status == OrderStatus.ACCEPTED) {
                        // Stored before the picker opens, because the picker's callbacks read
                        // pendingPaymentId to know which order they act on.
                        presenter.pendingPaymentId = order.id
                        presenter.viewState.showOrderActions(
                            order.minValue,
                            order.maxValue,
                            order.currentValue
                        )
                    }
                }
            },
            { v ->
                val pos = if (binding?.recyclerView != null) RecyclerView.J(v) else -1
                if (pos >= 0) {
                    // Reads the adapter's own items; getOrNull skips a position past the end of
                    // the list.
                    adapter?.items?.getOrNull(pos)?.let { order ->
                        presenter.startPayment(v.context, order.id, order.cost, order.paymentType, order.paymentInfo)
                    }
                }
            },
            { orderId, driverId ->
                this@AuctionOrdersFragment.context?.let { ctx ->
                    presenter.javaClass
                    // Resolves the offer's own index field, not its list position: for order "A"
                    // whose offer from driver 7 has index 2, this gives 2. A missing order or
                    // offer gives -1, and then no request is sent.
                    val driverIndex = synchronized(presenter.loadedOrders) {
                        presenter.loadedOrders.find { it.id == orderId }
                            ?.offers?.find { it.driver.id == driverId }
                            ?.index ?: -1
                    }
                    if (driverIndex >= 0) {
                        // The message is shown before the request goes out.
                        presenter.viewState.showMessage(2131887595)
                        AuctionApi.chooseDriver(orderId, driverId, driverIndex, gg(presenter, orderId, ctx, driverIndex), hg(presenter))
                    }
                }
            }
        )

        binding?.recyclerView?.setLayoutManager(MLinearLayoutManager(view.context))
        binding?.recyclerView?.setAdapter(adapter)

        binding?.messageBox?.let {
            // Registers the empty state that showEmptyState switches to.
            MMessageBox.addState(it, "STATE_EMPTY", getString(2131886428), null, 2131230997, 12)
        }

        // The one action button retries the load only on a connection error; in any other state it
        // closes the host activity.
        binding?.messageBox?.onActionClickListener = {
            if (binding?.messageBox?.current_state == "STATE_CONNECTION_ERROR") {
                presenter.loadOrders(true)
            } else {
                activity?.finish()
            }
        }

        binding?.root?.setColorSchemeResources(2131099767)
        binding?.root?.setOnRefreshListener(hc1(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        snackbar = null
        orderActionPopup?.dismiss()
        loadingDialog?.dismiss()
        secondLoadingDialog?.dismiss()
    }

    override fun setOrders(orders: List<AuctionOrder>) {
        val adapter = adapter ?: return
        val items = adapter.items
        // The diff compares the old items with the new ones before the list is replaced. For old
        // [A, B] and new [B, C], it removes A and inserts C. Updates are sent only after the items
        // change, so the adapter binds the new contents.
        val diff = DiffUtil.calculateDiff(OrdersAdapter.DiffCallback(items, orders))
        items.clear()
        items.addAll(orders)
        diff.dispatchUpdatesTo(adapter)
    }

    override fun updateRefreshState() {
        // With rows on screen, a failed refresh shows a snackbar, built once and reused, and keeps
        // the list. With no rows, it shows the connection-error state, whose button retries the
        // load.
        if ((adapter?.itemCount ?: 0) > 0) {
            binding?.root?.let { root ->
                if (snackbar == null) {
                    snackbar = Snackbar.make(root, 2131886642, 0).setAction(2131886253, pn1(11, this))
                }
                snackbar?.j()
            }
        } else {
            binding?.messageBox?.showState("STATE_CONNECTION_ERROR")
        }
    }

    override fun showList() { binding?.recyclerView?.setVisibility(View.VISIBLE) }

    override fun hideList() { binding?.recyclerView?.setVisibility(View.GONE) }

    override fun showEmptyState() { binding?.messageBox?.showState("STATE_EMPTY") }

    override fun performHapticFeedback() {
        try { binding?.root?.performHapticFeedback(3, 2) } catch (ignored: Exception) {}
    }

    override fun showLoading() {
        // Dropping any pending message first means only the last call within 250 ms takes effect.
        // A show followed by a hide 100 ms later leaves only the hide.
        handler.removeMessages(0)
        handler.sendMessageDelayed(handler.obtainMessage(0, true), 250)
    }

    override fun hideLoading() {
        handler.removeMessages(0)
        handler.sendMessageDelayed(handler.obtainMessage(0, false), 250)
    }

    override fun payOrder(orderToPay: AuctionOrder) {
        context?.let {
            // Follows the same path as a payment tap on a row.
            presenter.startPayment(it, orderToPay.id, orderToPay.cost, orderToPay.paymentType, orderToPay.paymentInfo)
        }
    }

    override fun openRadar(order: AuctionOrder) {
        activity?.let { ctx ->
            ctx.startActivity(Intent(ctx, RadarActivity::class.java).putExtra("EXTRA_TYPE_STR", "TYPE_TRACKING_ORDER").putExtra("EXTRA_ORDER_ID_STR", order.orderId))
            ctx.finish()
        }
    }

    override fun showOrderActions(orderFrom: Int, orderTo: Int, number: Int) {
        // If there is no context on the first call, no popup is built and nothing is shown.
        if (orderActionPopup == null && context != null) {
            orderActionPopup = NumberPickerDialog(
                context!!,
                { value ->
                    orderActionPopup?.dismiss()
                    // Confirm verifies the card with the picked value; the third callback instead
                    // rechecks the payment status of the same pending order.
                    presenter.pendingPaymentId?.let { id -> presenter.verifyCard(value, id) }
                },
                { orderActionPopup?.dismiss() },
                {
                    orderActionPopup?.dismiss()
                    presenter.pendingPaymentId?.let { id -> presenter.checkPaymentStatus(id, true) }
                }
            )
        }

        orderActionPopup?.show(orderFrom, orderTo, number, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result handling is passed on only when the presenter holds an auth helper.
        presenter.authHelper?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun hideMessageBox() {
        snackbar?.b(3)
        binding?.messageBox?.hide()
    }

    override fun showPaymentDialog() {
        if (secondLoadingDialog == null) {
            // Confirming submits the presenter's pending payment triple; if none is pending,
            // nothing is sent.
            secondLoadingDialog = DialogFactory.create(requireContext()) {
                presenter.pendingPayment?.let { data ->
                    presenter.submitPaymentConfirmation(data.first, data.second, data.third)
                }
            }
        }
        secondLoadingDialog?.show()
    }

    override fun hidePaymentDialog() {
        secondLoadingDialog?.dismiss()
    }

    override fun selectOrdersTab() {
        (activity as? OrdersHistoryActivity)?.let { activity ->
            activity.binding.viewPager.setCurrentItem(0)
        }
    }

    override fun onResume() {
        super.onResume()

        // Узнаем, в каком фрагменте вкладки находится пользователь сейчас
        val historyActivity = activity as? OrdersHistoryActivity
        var isThisFragmentVisible = false

        // Finds the pager's current page and compares it by identity with this fragment, so only
        // the visible tab starts polling.
        if (historyActivity != null && historyActivity.binding.viewPager.adapter is OrdersHistoryActivity.OrdersPagerAdapter) {
            val position = historyActivity.binding.viewPager.currentItem
            // Checks the bounds before asking the adapter for the fragment at that position.
            if (position >= 0 && position < (historyActivity.binding.viewPager.adapter as OrdersHistoryActivity.OrdersPagerAdapter).getItemCount()) {
                // Проверяем, совпадает ли текущая вкладка с этим фрагментом
                val adapter = historyActivity.binding.viewPager.adapter as? OrdersHistoryActivity.OrdersPagerAdapter
                isThisFragmentVisible = this == adapter?.getFragment(position)
            }
        }

        // Обновляем ТОЛЬКО если это наш фрагмент виден
        if (isThisFragmentVisible) {
            refresh()
        }
    }
    override fun onStart() {
        super.onStart()
        presenter.javaClass
    }

    /**
     * Reverses refresh: unsubscribes the presenter and cancels the timer, but keeps the timer so
     * refresh can schedule on it again.
     */
    override fun onStop() {
        super.onStop()
        EventDispatcher.unsubscribe(presenter)
        AndroidUtils.log(presenter.TAG, "stop_timer", false)
        presenter.dataSource?.cancel()
    }

    override fun askQuestion(question: String, done: (String) -> Unit, cancel: () -> Unit) {
        // This and the payment delegates below rely on paymentProcessor; while it is null, the
        // done, cancel or repeat callbacks are never called.
        paymentProcessor?.askQuestion(question, done, cancel)
    }

    override fun showRepeatDialog(repeat: () -> Unit, cancel: () -> Unit) {
        paymentProcessor?.showRepeatDialog(repeat, cancel)
    }

    override fun showRetryDialog(repeat: () -> Unit, cancel: () -> Unit) {
        paymentProcessor?.showRetryDialog(repeat, cancel)
    }

    override fun requestPayment(cardId: Int, on_success: (String) -> Unit, on_canceled: () -> Unit) {
        paymentProcessor?.requestPayment(cardId, on_success, on_canceled)
    }

    override fun onPaymentResult(type: PaymentProcessor.OperationType, error: PaymentProcessor.ErrorType, data: JSONObject?) {
        paymentProcessor?.onPaymentResult(type, error, data)
    }

    override fun removeOrder(order_id: String) {
        val adapter = adapter ?: return
        // An id that is not in the list is ignored.
        val index = adapter.items.indexOfFirst { it.id == order_id }
        if (index >= 0) adapter.removeItem(index)
    }

    /**
     * Returns quietly when the fragment has no context.
     */
    override fun showErrorToast() { Toast.makeText(context ?: return, 2131886615, 0).show() }

    override fun showErrorToastAgain() { Toast.makeText(context ?: return, 2131886615, 0).show() }

    override fun showNetworkErrorToast() { Toast.makeText(context ?: return, 2131886615, 0).show() }

    override fun showMessage(resId: Int) {
        // The message is shown only if the host activity implements PaymentSettingsHost.
        activity?.let { if (it is PaymentSettingsHost) it.displayMessage(resId) }
    }

    override fun onPaymentStart() { paymentProcessor?.onPaymentStart() }

    override fun onPaymentPause() { paymentProcessor?.onPaymentPause() }

    override fun onPaymentResume() { paymentProcessor?.onPaymentResume() }

    override fun onPaymentStop() { paymentProcessor?.onPaymentStop() }

    override fun onPaymentCancel() { paymentProcessor?.cancelPayment() }

    override fun openOrdersHistory() {
        activity?.let { if (it is PaymentSettingsHost) it.openHistory() }
    }

    override fun refresh() {
        presenter.javaClass
        EventDispatcher.subscribe(presenter, EventType.AUCTION_ORDER_CHANGED)
        AndroidUtils.log(presenter.TAG, "start_timer", false)
        // Reuses the timer kept from an earlier stop and creates one only the first time.
        if (presenter.dataSource == null) presenter.dataSource = RepeatingTimer()
        // Runs the presenter's task after one second and then every second.
        presenter.dataSource?.schedule(ka(3, presenter), 1L, 1L, TimeUnit.SECONDS, null)
    }

    override fun reloadOnConnection() {
        // Any earlier dialog is dismissed before a new one replaces it. The new dialog's action
        // rechecks the payment by the pending token.
        loadingDialog?.dismiss()

        context?.let { ctx ->
            loadingDialog = DialogFactory.create(ctx) {
                presenter.pendingToken?.let { token -> presenter.checkPaymentStatus(token, true) }
            }
        }
        loadingDialog?.show()
    }

    override fun retryPendingPayment() {
        loadingDialog?.dismiss()

        context?.let { ctx ->
            loadingDialog = DialogFactory.create(ctx) {
                // The stored pair is (id, value), so its parts are passed in reverse to fit
                // verifyCard(value, id), as the picker does.
                presenter.pendingCard?.let { data ->
                    presenter.verifyCard(data.second, data.first)
                }
            }
        }
        loadingDialog?.show()
    }
}
