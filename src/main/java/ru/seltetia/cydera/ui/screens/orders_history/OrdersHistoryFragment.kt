/*
 * Shows the user's order history as a paged list inside a pull-to-refresh layout and acts as the
 * view that OrdersHistoryPresenter drives. The presenter calls the show/hide methods here, and
 * list taps, menu picks, scrolling, refresh and retry actions lead back to the presenter or open
 * other activities. A broadcast receiver lives from onCreate to onDestroy and asks the presenter's
 * view state for a boost dialog when a boostable order is named. The binding and snackbar belong
 * to one view instance and are cleared in onDestroyView, so every later use goes through null
 * checks. Loading-indicator changes are delayed and collapsed through a main-thread handler.
 */
package ru.seltetia.cydera.ui.screens.orders_history

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar

import java.util.ArrayList

import kotlinx.coroutines.launch

import moxy.presenter.InjectPresenter
import moxy.presenterScope

import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.common.ui.view.MMessageBox
import ru.seltetia.cydera.ui.activities.OrderDetailsActivity
import ru.seltetia.cydera.ui.activities.RadarActivity
import ru.seltetia.cydera.ui.fragment.BoostOrderFragment
import ru.seltetia.cydera.ui.screens.main.MainActivity

import unnamed.ActionPopup
import unnamed.BaseFragment
import unnamed.DebugLog
import unnamed.FragmentOrdersHistoryBinding
import unnamed.FragmentSetup
import unnamed.TgfOrder
import unnamed.OrderAccelerationCallback
import unnamed.OrderActionClickListener
import unnamed.OrderActionsDismissListener
import unnamed.OrderActionsPopup
import unnamed.OrdersAdapter
import unnamed.OrdersHistoryView
import unnamed.OrdersRefreshListener
import unnamed.SupportInfo
import unnamed.ViewBindingUtils

class OrdersHistoryFragment : BaseFragment(), OrdersHistoryView, OrderAccelerationCallback {

    /**
     * Tag used when adding the boost dialog to the child fragment manager.
     */
    private val boostOrderTag = "TAG_FRAGMENT_BOOST_ORDER"

    /**
     * Set in onCreateView and cleared in onDestroyView, so view callbacks that arrive without a
     * view do nothing.
     */
    var binding: FragmentOrdersHistoryBinding? = null

    @InjectPresenter
    lateinit var presenter: OrdersHistoryPresenter

    /**
     * Kept in a field so that the same instance registered in onCreate can be unregistered in
     * onDestroy.
     */
    private val receiver = BoostOrderReceiver()

    var adapter: OrdersAdapter? = null
    var snackbar: Snackbar? = null
    /**
     * The order whose action menu was opened last; it is set before the popup is shown.
     */
    var selectedOrder: TgfOrder? = null
    /**
     * Created on the first menu request and then reused; only its items are replaced on each
     * request.
     */
    var popupMenu: OrderActionsPopup? = null

    // Messages carry the wanted refresh indicator state as a Boolean
    private val loadingHandler = Handler(Looper.getMainLooper()) { message ->
        binding?.rootView?.isRefreshing = message.obj as Boolean
        // Returning true marks the message as handled.
        true
    }


    /**
     * Handles boost requests. The order must be known to the presenter's interactor and be
     * boostable. If it has a positive fee, the dialog is shown directly. If the fee is 0 or less,
     * the acceleration helper must also allow the best offer.
     */
    inner class BoostOrderReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The broadcast can arrive before the presenter field is assigned, and reading an
            // unassigned lateinit property would throw.
            if (this@OrdersHistoryFragment::presenter.isInitialized) {
                val presenter3: OrdersHistoryPresenter = presenter
                if (intent?.action == "action_boost_order_required") {
                    // 0 is the default for a missing extra, so an id of 0 is treated as no id at
                    // all.
                    val orderId = intent.getLongExtra("extra_order_id", 0L).takeIf { it != 0L }
                    if (orderId != null) {
                        val order = presenter3.historyOrdersInteractor.getOrderById(orderId)
                        if (order != null && order.status.isBoostable()) {
                            val acceleration = order.acceleration
                            // Example: with a fee of 50 the dialog opens at once, but with a fee
                            // of 0 it opens only if isAccelerationAvailable returns true.
                            if (acceleration.fee <= 0) {
                                // Without a fee the helper decides whether the order may be boosted
                                if (!presenter3.orderAccelerationHelper.isAccelerationAvailable(order.bestOfferId)) {
                                    return
                                }
                            }
                            // Routed through the presenter's viewState rather than calling
                            // showBoostOrderDialog on this fragment directly.
                            presenter3.viewState.showBoostOrderDialog(
                                order.id, order.bestOfferId, acceleration.amount, acceleration.fee
                            )
                        }
                    }
                }
            }
        }
    }

    override fun showBoostOrderDialog(
        orderId: Long,
        idBestOffer: Int,
        amount: Int,
        feeOrder: Int
    ) {
        // A new dialog instance is created on every call.
        BoostOrderFragment(orderId, idBestOffer, amount, feeOrder).show(childFragmentManager, boostOrderTag)
    }

    override fun showOrders(orders: List<TgfOrder>) {
        adapter?.setOrders(orders)
    }

    /**
     * Any pending indicator change is dropped, and "on" is applied 150 ms later. If
     * hideLoadingProgress follows within 150 ms, this message is removed and only "off" is
     * applied, so a fast load never flashes the indicator.
     */
    override fun showLoadingProgress() {
        DebugLog.log("H654d", "show_loading_progress", false)
        loadingHandler.removeMessages(0)
        loadingHandler.sendMessageDelayed(
            loadingHandler.obtainMessage(0, true),
            150L
        )
    }

    /**
     * Mirrors showLoadingProgress and shares message code 0, so the later of the two calls always
     * wins.
     */
    override fun hideLoadingProgress() {
        DebugLog.log("H654d", "hide_loading_progress", false)
        loadingHandler.removeMessages(0)
        loadingHandler.sendMessageDelayed(
            loadingHandler.obtainMessage(0, false),
            150L
        )
    }

    /**
     * Hides both the snackbar and the message box, skipping either one that does not exist.
     */
    override fun dismissMessages() {
        val currentSnackbar: Snackbar? = snackbar
        if (currentSnackbar != null) {
            currentSnackbar.b(3)
        }
        val viewBinding: FragmentOrdersHistoryBinding? = binding
        if (viewBinding != null) {
            val mMessageBox: MMessageBox? = viewBinding.messageBox
            if (mMessageBox != null) {
                mMessageBox.hide()
            }
        }
    }

    override fun showLoadError() {
        // A positive adapter f() result (0 when there is no adapter) keeps the list on screen and
        // shows a retry snackbar. Otherwise the message box switches to its connection-error
        // state.
        if ((adapter?.f() ?: 0) > 0) {
            val viewBinding: FragmentOrdersHistoryBinding? = binding
            if (viewBinding != null) {
                val linearLayout = viewBinding.rootView
                if (linearLayout != null) {
                    // The snackbar is built once per view and reused. Its retry action calls
                    // loadHistory again.
                    if (snackbar == null) {
                        val newSnackbar = Snackbar.make(linearLayout, R.string.no_internet_connection, 0)
                        newSnackbar.setAction(R.string.repeat) {
                            presenter.loadHistory()
                        }
                        snackbar = newSnackbar
                    }
                    val currentSnackbar: Snackbar? = snackbar
                    if (currentSnackbar != null) {
                        currentSnackbar.show()
                        return
                    }
                    return
                }
                return
            }
            return
        } else {
            val viewBinding: FragmentOrdersHistoryBinding? = binding
            if (viewBinding != null) {
                val mMessageBox: MMessageBox? = viewBinding.messageBox
                if (mMessageBox != null) {
                    // The message box action listener set in onViewCreated checks for this same
                    // state string and reloads the history.
                    mMessageBox.showState("STATE_CONNECTION_ERROR")
                }
            }
        }
    }


    /**
     * The receiver is registered on the host activity as not exported, so other apps cannot send
     * it the boost action. With no activity, nothing is registered.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val it = this.activity
        if (it != null) {
            ContextCompat.registerReceiver(
                it,
                receiver,
                IntentFilter("action_boost_order_required"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    /**
     * Builds the binding by hand. missingId always holds the id being looked up, so the exception
     * names the first required view that is absent. For example, if messageBox is found but the
     * recycler is not, orders_recycler_view is reported. The layout root must be a
     * SwipeRefreshLayout for the cast to succeed.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        FragmentSetup.setUp(this)
        val reinflate: View = layoutInflater.inflate(R.layout.fragment_orders_history, viewGroup, false)
        // Id of the required view that is checked next, reported if it is missing
        var missingId = R.id.messageBox
        val mMessageBox = ViewBindingUtils.findChildViewById(reinflate, R.id.messageBox) as MMessageBox?
        if (mMessageBox != null) {
            missingId = R.id.orders_recycler_view
            val recyclerView = ViewBindingUtils.findChildViewById(reinflate, R.id.orders_recycler_view) as RecyclerView?
            if (recyclerView != null) {
                this.binding = FragmentOrdersHistoryBinding(reinflate as SwipeRefreshLayout, mMessageBox, recyclerView)

                return reinflate
            }
        }
        val unexpectedNullMessage = "Missing required view with ID: "
        throw NullPointerException(unexpectedNullMessage + reinflate.resources.getResourceName(missingId))
    }

    /**
     * unregisterReceiver throws if the receiver was never registered, for example when there was
     * no activity in onCreate, so all throwables are swallowed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            val it = this.activity
            if (it != null) {
                it.unregisterReceiver(receiver)
            }
        } catch (ignored: Throwable) {
        }
    }

    /**
     * The snackbar is tied to the destroyed view, so clearing it makes the next showLoadError
     * build one on the new view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
        snackbar = null
    }

    /**
     * Creates the adapter with three callbacks: an item tap opens order details, a menu request
     * builds the action popup, and the third callback opens the radar screen. It then wires up the
     * recycler view with paging on scroll, the empty state, the message box action and
     * pull-to-refresh.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val viewContext = view.context
        adapter = OrdersAdapter(
            viewContext,
            { order: TgfOrder ->
                context?.let { context ->
                    context.startActivity(
                        Intent(context, OrderDetailsActivity::class.java)
                            .putExtra("extra_order_object", order)
                    )
                }
            },
            { order: TgfOrder, anchor: View ->
                val hostActivity = activity
                // If the fragment is detached there is no activity, and no popup is shown.
                if (hostActivity != null) {
                    selectedOrder = order
                    if (popupMenu == null) {
                        val popup = OrderActionsPopup(hostActivity, OrderActionClickListener(this, hostActivity))
                        popupMenu = popup
                        popup.listener = OrderActionsDismissListener(this)
                    }
                    // Menu items depend on the order's state
                    val items = ArrayList<ActionPopup.Item>()
                    // Item ids 0 to 5 identify the actions. Ids 1, 2 and 4 are always present, 0
                    // only for active orders, 3 only for orders that are not completed, and 5 only
                    // when the order has a driver.
                    if (order.status.isActive()) {
                        items.add(ActionPopup.Item(0).also { it.setTitle(hostActivity, 2131886170) })
                    }
                    items.add(ActionPopup.Item(1).also { it.setTitle(hostActivity, 2131886258) })
                    items.add(ActionPopup.Item(2).also { it.setTitle(hostActivity, 2131886153) })
                    if (!order.status.isCompleted()) {
                        items.add(ActionPopup.Item(3).also { it.setTitle(hostActivity, 2131886213) })
                    }
                    items.add(ActionPopup.Item(4).also { it.setTitle(hostActivity, 2131886224) })
                    if (order.hasDriver()) {
                        items.add(ActionPopup.Item(5).also { it.setTitle(hostActivity, 2131886169) })
                    }
                    popupMenu?.setItems(items)
                    popupMenu?.show(anchor, true)
                }
            },
            { order: TgfOrder ->
                context?.let { context ->
                    context.startActivity(RadarActivity.createIntent(context, order))
                }
            }
        )
        binding?.let {
            it.ordersRecyclerView?.let { recyclerView ->
                recyclerView.setLayoutManager(
                    MLinearLayoutManager(
                        view.context
                    )
                )
                recyclerView.setAdapter(adapter)
                // Paging check: the R0() position of the layout manager is compared with the
                // adapter's f() minus 2. For example, with f() at 20, a position of 18 or more
                // triggers a next-page request.
                recyclerView.h(object : RecyclerView.r() {
                    override fun a(i: Int, recyclerView: RecyclerView) {
                        adapter?.let {
                            if (it.f() > 0) {
                                try {
                                    val childLayoutPosition =
                                        (recyclerView.getLayoutManager() as LinearLayoutManager).R0()
                                    // Requests the next page once the end of the list is close
                                    if (childLayoutPosition >= (adapter?.f() ?: 0) - 2) {
                                        // With no more pages, a loading indicator that may be
                                        // pending is turned off. Otherwise loadNextPage runs in
                                        // the presenter's coroutine scope.
                                        val historyPresenter = presenter
                                        if (!historyPresenter.hasMorePages) {
                                            historyPresenter.viewState.hideLoadingProgress()
                                        } else {
                                            historyPresenter.presenterScope.launch {
                                                historyPresenter.loadNextPage()
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                })
            }

            it.messageBox?.let { mMessageBox ->
                val string = getString(R.string.orders_history_empty)
                val context = view.context
                // Registers the "STATE_EMPTY" state that showEmptyState selects. Its message
                // includes the support contacts.
                MMessageBox.addState(
                    mMessageBox,
                    "STATE_EMPTY",
                    string,
                    getString(
                        R.string.empty_orders_history_message, SupportInfo.getContacts(context)
                    ),
                    R.drawable.taxovitchkof_car_health,
                    4
                )
            }

            // The action button retries loading only after a connection error; in any other state
            // it closes the host activity.
            it.messageBox?.onActionClickListener = { _: MMessageBox ->
                if (binding?.messageBox?.current_state == "STATE_CONNECTION_ERROR") {
                    presenter.loadHistory()
                } else {
                    activity?.finish()
                }
            }

            it.rootView?.setColorSchemeResources(R.color.colorPrimary)
            it.rootView?.setOnRefreshListener(OrdersRefreshListener(this))
        }
    }

    override fun onAccelerationAccepted() {
    }

    override fun onAccelerationDeclined() {
    }

    /**
     * Closes the host activity and starts MainActivity with EXTRA_SHOW_ORDER_BOOL set to true.
     */
    override fun openMainScreen() {
        this.activity?.let { context ->
            context.finish()
            val intent: Intent = Intent(context, MainActivity::class.java)
                .putExtra("EXTRA_SHOW_ORDER_BOOL", true)
            startActivity(intent)
        }
    }

    /**
     * Skipped when the fragment has no context.
     */
    override fun showConnectionToast() {
        getContext()
            ?.let { Toast.makeText(it, R.string.no_internet_connection, 0)
                .show() }
    }

    override fun showEmptyState() {
        val viewBinding = binding
        viewBinding?.messageBox?.showState("STATE_EMPTY")
    }

    override fun showErrorToast() {
        getContext()?.let {
            Toast.makeText(it, R.string.error, 0).show()
        }
    }

    /**
     * The safe cast makes this and showActivityMessage do nothing when the host is not an
     * OrdersHistoryActivity.
     */
    override fun closeActivityPanel() {
        val activity = this.activity as? OrdersHistoryActivity
        activity?.hidePanel()
    }

    override fun showActivityMessage() {
        val activity = this.activity as? OrdersHistoryActivity
        activity?.showPanelMessage(R.string.driver_request_accepted_message)
    }

    override fun showNotFoundToast() {
        getContext()?.let {
            Toast.makeText(it, R.string.not_found, Toast.LENGTH_SHORT).show()
        }
    }

}
