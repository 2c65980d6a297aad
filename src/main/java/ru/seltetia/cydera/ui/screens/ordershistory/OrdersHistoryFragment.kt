/*
 * Shows the user's order history as a RecyclerView inside a SwipeRefreshLayout, with a message box
 * for the empty and connection-error states, and acts as the OrdersHistoryView that
 * OrdersHistoryPresenter drives. The fragment lifecycle sets the order of work: onCreate resolves
 * the time-zone provider and registers the boost-order receiver, onCreateView builds the binding,
 * and onViewCreated builds the adapter and listeners from both. Later, onDestroyView drops the
 * binding and snackbar, and onDestroy unregisters the receiver. View calls that arrive while there
 * is no view do nothing, because every access is null-safe.
 */
package ru.seltetia.cydera.ui.screens.ordershistory

import unnamed.trackFragment
import android.content.Intent
import unnamed.ComponentHolder
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.fragment.BoostOrderFragment
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.view.MMessageBox
import unnamed.AppBroadcastReceiver
import unnamed.AppComponent
import unnamed.AppLogger
import unnamed.BaseFragment
import unnamed.CallbackAdapter
import unnamed.OrdersHistoryCallbacks
import unnamed.CallbackDispatcher4
import unnamed.CityTimeZoneProvider
import unnamed.ClickDispatcher
import unnamed.IncludeBinding
import unnamed.TgfOrder
import unnamed.OrderCardCallbacks
import unnamed.OrderListItem
import unnamed.OrdersHistoryView
import unnamed.PaymentType
import unnamed.ItemPopup
import unnamed.ProgressView
import unnamed.RecyclerScrollListener
import unnamed.ResourceHelper
import unnamed.UiMessageHandler
import unnamed.ViewBindingUtils

class OrdersHistoryFragment : BaseFragment(), OrdersHistoryView, ProgressView {

    @InjectPresenter
    lateinit var presenter: OrdersHistoryPresenter

    /**
     * Non-null only from onCreateView to onDestroyView; every access uses ?. so presenter calls
     * outside that window do nothing.
     */
    var binding: IncludeBinding? = null
    /**
     * Set in onCreate and read in onViewCreated, which the fragment lifecycle runs later.
     */
    lateinit var timezoneProvider: CityTimeZoneProvider
    /**
     * Built in onViewCreated; showOrders and showConnectionError read its current items to decide
     * whether to scroll and how to report errors.
     */
    var adapter: OrderCardCallbacks? = null
    var dialogHelper: ItemPopup? = null
    /**
     * Created on the first connection error while rows are shown; cleared in onDestroyView because
     * it is tied to that view's refresh layout.
     */
    var snackbar: Snackbar? = null
    val boostOrderTag = "TAG_FRAGMENT_BOOST_ORDER"
    var lastOrder: TgfOrder? = null
    /**
     * Registered in onCreate for action_boost_order_required and unregistered in onDestroy.
     */
    val orderBroadcastReceiver = AppBroadcastReceiver(this, 4)

    // Posts delayed show/hide messages for the loading progress
    val loadingHandler: Handler = Handler(Looper.getMainLooper(), UiMessageHandler(this, 11))

    override fun clearMessages() {
        snackbar?.dismiss()
        binding?.messageBox?.hide()
    }

    /**
     * Finishes the host activity and starts MainActivity with EXTRA_SHOW_ORDER_BOOL set; nothing
     * happens when the fragment has no activity.
     */
    override fun openMainWithOrder() {
        activity?.let {
            it.finish()
            startActivity(Intent(it, MainActivity::class.java).putExtra("EXTRA_SHOW_ORDER_BOOL", true))
        }
    }

    override fun onNoOp2() {
        // do nothing
    }

    override fun onListEndReached() {
        // do nothing
    }

    override fun showErrorToast() {
        context?.let { Toast.makeText(it, R.string.connection_error_message_readable, Toast.LENGTH_SHORT).show() }
    }

    override fun showEmptyState() {
        binding?.messageBox?.showState("STATE_EMPTY")
    }

    /**
     * Any pending progress message is removed before a new one is queued, so within 150 ms only
     * the latest request takes effect: showLoading at 0 ms and hideLoading at 100 ms deliver just
     * the hide message, at 250 ms.
     */
    override fun showLoading() {
        AppLogger.log("H654d", "show_loading_progress")
        loadingHandler.removeMessages(0)
        loadingHandler.sendMessageDelayed(loadingHandler.obtainMessage(0, true), 150L)
    }

    /**
     * Uses the same message what 0 as showLoading, with false as its object, so each cancels the
     * other's pending message.
     */
    override fun hideLoading() {
        AppLogger.log("H654d", "hide_loading_progress")
        loadingHandler.removeMessages(0)
        loadingHandler.sendMessageDelayed(loadingHandler.obtainMessage(0, false), 150L)
    }

    override fun showLoadError() {
        context?.let { Toast.makeText(it, R.string.connection_error_message, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Acts only when the host is an OrdersHistoryActivity; any other host is left untouched.
     */
    override fun notifyActivity() {
        val ah = activity as? OrdersHistoryActivity ?: return
        ah.resetState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val component = ComponentHolder.getAppComponent()
        // The provider's result is cast, so a differently typed binding fails here with
        // ClassCastException.
        timezoneProvider = component.cityTimeZoneProviderProvider.get() as CityTimeZoneProvider

        // With no activity at this point no receiver is registered, and the later unregister
        // throws into onDestroy's catch. RECEIVER_NOT_EXPORTED keeps other apps from delivering
        // this action.
        activity?.let {
            ContextCompat.registerReceiver(it, orderBroadcastReceiver, IntentFilter("action_boost_order_required"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        trackFragment()
        val view = inflater.inflate(R.layout.fragment_list_orders, container, false)
        val msg = ViewBindingUtils.findView<MMessageBox>(view, R.id.message_box)
        val list = ViewBindingUtils.findView<RecyclerView>(view, R.id.list)
        // Both views are required; when both are missing, the error names message_box.
        if (msg == null || list == null) {
            val missingId = if (msg == null) R.id.message_box else R.id.list
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingId)}")
        }
        // The inflated root must be a SwipeRefreshLayout, or this cast throws.
        binding = IncludeBinding(view as SwipeRefreshLayout, msg, list, 13)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so failures here are swallowed and do not crash during destroy.
        try {
            activity?.unregisterReceiver(orderBroadcastReceiver)
        } catch (ignore: Throwable) {
            // do nothing
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        snackbar?.dismiss()
        // Nulled so that the next connection error builds a snackbar on the new view's refresh
        // layout.
        snackbar = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = view.context

        val onWindowAction = OrdersHistoryCallbacks(this, 0)
        val onReorderClick = CallbackDispatcher4(this, 4)
        val onClearServices = OrdersHistoryCallbacks(this, 1)
        // The adapter gets the view's context, the time-zone provider from onCreate and three
        // callback objects bound to this fragment.
        adapter = OrderCardCallbacks(ctx, timezoneProvider, onWindowAction, onReorderClick, onClearServices)

        binding?.recyclerView?.layoutManager = MLinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = adapter

        binding?.recyclerView?.addOnScrollListener(RecyclerScrollListener(this, 2))
        // Registers the empty state that showEmptyState displays under the same STATE_EMPTY key;
        // its subtitle is formatted with the app title.
        binding?.messageBox?.addState(R.drawable.bg_empty_orders, "STATE_EMPTY", getString(R.string.no_orders_yet), getString(R.string.create_an_order_subtitle, ResourceHelper.getAppTitle(view.context)))
        binding?.messageBox?.onActionClickListener = OrdersHistoryCallbacks(this, 2)
        binding?.refreshLayout?.setColorSchemeResources(R.color.colorAccent)
        binding?.refreshLayout?.setOnRefreshListener(CallbackAdapter(this, 14))
    }

    /**
     * Показывает окно повышения заказа в очереди.
     */
    override fun showBoostOrderDialog(orderId: Int, userCost: Int, bidsCount: Int, queueIndex: Int, minBids: Int, confirmationId: Long, firstPaymentType: PaymentType) {
        // minBids is passed before bidsCount here, the reverse of this method's parameter order.
        val fragment = BoostOrderFragment(orderId, userCost, minBids, bidsCount, queueIndex, confirmationId, firstPaymentType)
        // Each call shows a new dialog under the same tag; no existing one is looked up first.
        fragment.show(childFragmentManager, boostOrderTag)
    }

    override fun showActivityMessage() {
        val ah = activity as? OrdersHistoryActivity ?: return
        ah.setTitleRes(R.string.show_orders_today)
    }

    override fun showNetworkToast() {
        context?.let { Toast.makeText(it, R.string.no_internet_connection, Toast.LENGTH_SHORT).show() }
    }

    override fun showOrders(orders: List<TgfOrder>) {
        // Scroll to the top when the first order differs from the one currently shown
        val scrollToTop = if (orders.isNotEmpty()) {
            val r: Long? = orders.firstOrNull()?.orderId
            val a: Long? = (adapter?.items?.firstOrNull { it is OrderListItem } as? OrderListItem)?.order?.orderId
            // The comparison runs before submitOrders replaces the items. Example: with orders 42
            // and 41 on screen, receiving 43 and 42 gives 43 != 42, so the list jumps to the top;
            // an adapter with no order rows gives a null id and also scrolls.
            r != a
        } else {
            false
        }

        adapter?.submitOrders(orders)

        if (scrollToTop) {
            binding?.recyclerView?.scrollToPosition(0)
        }
    }

    override fun showConnectionError() {
        // With rows on screen, the error is shown as a snackbar so the list stays visible; with no
        // rows, the message box switches to the connection-error state.
        val ic = adapter?.items?.size ?: 0
        if (ic > 0) {
            binding?.refreshLayout?.let {

                // The snackbar and its callback are created once per view and reused on later errors.
                if (snackbar == null) {
                    snackbar = Snackbar.make(it, R.string.connection_error_message_readable, Snackbar.LENGTH_LONG).apply {
                        setAction(R.string.action_again, ClickDispatcher(this@OrdersHistoryFragment, 19))
                    }
                }

                snackbar?.show()
            }
        } else {
            binding?.messageBox?.showState("STATE_CONNECTION_ERROR")
        }
    }
}
