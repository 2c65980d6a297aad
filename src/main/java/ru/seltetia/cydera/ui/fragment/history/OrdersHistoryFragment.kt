/*
 * Shows the order history in a pull-to-refresh RecyclerView and acts as the Moxy view of
 * OrdersHistoryPresenter. The presenter drives the screen through view methods such as showOrders,
 * removeOrder, the error states and the loading indicator. The fragment sends user actions back to
 * the presenter: swipe refresh, the retry button, scrolling near the end and the per-order popup
 * menu. A broadcast receiver lives from onCreate to onDestroy and opens a boost dialog for an
 * order that is waiting for a car. The binding exists only between onCreateView and onDestroyView,
 * so every view access null-checks it.
 */
package ru.seltetia.cydera.ui.fragment.history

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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.common.ui.view.MMessageBox
import ru.seltetia.cydera.mvp.presenter.OrdersHistoryPresenter
import ru.seltetia.cydera.ui.activities.MainActivity
import ru.seltetia.cydera.ui.activities.OrderDetailsActivity
import ru.seltetia.cydera.ui.activities.OrdersHistoryActivity
import ru.seltetia.cydera.ui.activities.RadarActivity
import ru.seltetia.cydera.ui.fragment.BoostOrderFragment

import unnamed.AccelerationSettings
import unnamed.ActionMenu
import unnamed.ActionMenu2
import unnamed.ActiveOrder
import unnamed.AppEvent
import unnamed.AppEventBus
import unnamed.AppLogger
import unnamed.BaseFragment
import unnamed.CategoryRegistry
import unnamed.IndexedCallback
import unnamed.IndexedClickListener
import unnamed.OrderMenuItemListener
import unnamed.OrderMenuListener
import unnamed.OrderState
import unnamed.OrdersHistoryAdapter
import unnamed.OrdersHistoryBinding
import unnamed.OrdersHistoryView
import unnamed.OrdersStore
import unnamed.ServicesProvider
import unnamed.TextProvider
import unnamed.ViewLookup

class OrdersHistoryFragment : BaseFragment(), OrdersHistoryView, OrdersHistoryActivity.Refreshable {

  /**
   * Set by Moxy through the generated binder. onCreate reads it right after super.onCreate, so it
   * must be set by then, or the lateinit access throws.
   */
  @InjectPresenter lateinit var presenter: OrdersHistoryPresenter

  /**
   * Non-null only between onCreateView and onDestroyView.
   */
  var binding: OrdersHistoryBinding? = null

  var adapter: OrdersHistoryAdapter? = null
  var snackbar: Snackbar? = null

  var popupMenu: ActionMenu2? = null
  /**
   * Remembers the order whose menu was opened last. Nothing here clears it.
   */
  var selectedOrder: ActiveOrder? = null

  /**
   * Loading-indicator requests arrive here as message 0 with a Boolean obj and are handled on the
   * main thread by the given callback.
   */
  val loadingHandler = Handler(Looper.getMainLooper(), IndexedCallback(2, this))

  val boostOrderTag = "TAG_FRAGMENT_BOOST_ORDER"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // True only when the fragment is restored from saved state. The next onResume then skips its
    // forced reload and resets the flag, so later resumes reload again.
    presenter.loading = savedInstanceState != null

    // Paired with the unregister in onDestroy, so boost broadcasts are received even while the
    // view is destroyed.
    activity?.registerReceiver(
      boostReceiver,
      IntentFilter("ACTION_REQUIRED_BOOST_ORDER")
    )
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(2131493092, container, false)
    // Tracks the ID being looked up, so the exception below names the first required child that is
    // missing.
    var missingId = 2131297251
    val messageBox = ViewLookup.findChildView(view, 2131297251) as MMessageBox?
    if (messageBox != null) {
      missingId = 2131297333
      val recyclerView = ViewLookup.findChildView(view, 2131297333) as RecyclerView?
      if (recyclerView != null) {
        // Assumes the inflated root is a SwipeRefreshLayout. Any other root type throws
        // ClassCastException.
        val layout = view as SwipeRefreshLayout
        this.binding = OrdersHistoryBinding(layout, messageBox, recyclerView)
        return layout
      }
    }
    // Reached only when one of the two lookups returned null.
    val resourceName = view.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The adapter gets three callbacks: open order details, open the radar screen, and build the
    // popup menu for an order at an anchor view.
    adapter =
      OrdersHistoryAdapter(
        view.context,
        {
          // Skipped when the fragment has no context, for example after it is detached.
          context?.let { ctx ->
            startActivity(
              Intent(
                ctx,
                OrderDetailsActivity::class.java
              ).putExtra("EXTRA_ORDER_OBJ", it)
            )
          }
        },
        {
          context?.let { ctx ->
            ctx.startActivity(
              Intent(ctx, RadarActivity::class.java).putExtra("EXTRA_ORDER_OBJ", it)
            )
          }
        },
        { order, anchorView ->
          activity?.let { activity ->
            selectedOrder = order
            // The menu is built once per fragment instance and reused. Only its items are replaced
            // on each open.
            if (popupMenu == null) {
              popupMenu =
                ActionMenu2(activity, OrderMenuItemListener(this, activity)).apply {
                  listener =
                    OrderMenuListener(this@OrdersHistoryFragment)
                }
            }

            // Items depend on the order. An EXECUTING order gets ids 0, 1, 2 and 4; any other
            // state gets 1, 2, 3 and 4. Id 5 is added to either set when
            // canAddAdditionalPayments() is true.
            popupMenu?.setItems(
              buildList {
                if (order.state == OrderState.EXECUTING) add(
                  ActionMenu.ActionMenuItem(
                    0
                  ).apply { setTitle(activity, R.string.menu_radar) }
                )
                add(
                  ActionMenu.ActionMenuItem(
                    1
                  ).apply {
                    setTitle(activity, R.string.menu_item_change_price)
                  }
                )
                add(ActionMenu.ActionMenuItem(2).apply { setTitle(activity, R.string.comment) })
                if (order.state != OrderState.EXECUTING) add(
                  ActionMenu.ActionMenuItem(3).apply { setTitle(activity, R.string.cancel) }
                )
                add(ActionMenu.ActionMenuItem(4).apply { setTitle(activity, R.string.order_copy_id) })
                if (order.canAddAdditionalPayments()) {
                  add(
                    ActionMenu.ActionMenuItem(5).apply {
                      setTitle(activity, R.string.driver_payment_add_additional_payments)
                    }
                  )
                }
              }
            )

            popupMenu?.show(anchorView, true)
          }
        }
      )

    binding
          ?.recyclerView
          ?.setLayoutManager(MLinearLayoutManager(view.context))
    binding
      ?.recyclerView
      ?.adapter = adapter
    binding
          ?.recyclerView
          ?.h(
            object : RecyclerView.r() {
              override fun a(dx: Int, recyclerView: RecyclerView) {
                // Nothing is loaded before the adapter exists.
                val _adapter = adapter ?: return
                try {
                  if (_adapter.f() > 0) {
                    val manager: LinearLayoutManager? = recyclerView.layoutManager as LinearLayoutManager?
                    if (manager != null) {
                      val last = manager.R0()
                      // load the next page when the list is scrolled near its end
                      if (last >= (adapter?.f() ?: 0) - 2) {
                        val presenter = presenter
                        // Requests the next page only while the store is in DEFAULT, so repeated
                        // callbacks don't start a load in any other state.
                        if (OrdersStore.loadingState == OrdersStore.LoadingState.DEFAULT) {
                          presenter.loadOrders(false, false)
                        }
                      }
                    }
                  }
                } catch (e: Exception) {
                }
              }
            }
          )
    // Registers the empty-history state that showEmptyState displays.
    binding
          ?.messageBox
          ?.addState(
            "STATE_EMPTY",
            getString(R.string.orders_history_empty),
            getString(
              R.string.msg_empty_history_order_info,
              TextProvider.getHistoryInfoArg(view.context)
            ),
            R.drawable.placeholder_orders_list
          )
    // The message-box button retries with a full reload after a connection error. From any other
    // state, such as empty, it closes the activity.
    binding
          ?.messageBox
          ?.on_action_click_listener = {
      if (binding?.messageBox?.current_state == "STATE_CONNECTION_ERROR") {
        presenter.loadOrders(true, false)
      } else {
        activity?.finish()
      }
    }

    // кнопка обновления
    binding
          ?.refreshLayout
          ?.setColorSchemeResources(R.color.color_primary)
    // A swipe always asks for a full reload, the same call the retry button makes.
    binding
          ?.refreshLayout
          ?.setOnRefreshListener { presenter.loadOrders(true, false) }
  }

  override fun onStart() {
    super.onStart()
    // The presenter hears ORDER_HAS_CHANGED only between onStart and onStop.
    AppEventBus.subscribe(presenter, AppEvent.ORDER_HAS_CHANGED)
  }

  override fun onStop() {
    super.onStop()
    AppEventBus.unsubscribe(presenter)
  }

  override fun onResume() {
    super.onResume()
    if (presenter.loading == false) {
      presenter.loadOrders(true, true)
    }
    presenter.loading = false
  }

  override fun showLoadingProgress() {
    AppLogger.log("H654d", "show_loading_progress", false)
    // Dropping any pending message 0 means only the latest show or hide request within 150 ms
    // takes effect. For example, a show followed by a hide 100 ms later leaves only the hide
    // pending.
    loadingHandler.removeMessages(0)
    loadingHandler.sendMessageDelayed(loadingHandler.obtainMessage(0, true), 150)
  }

  override fun hideLoadingProgress() {
    AppLogger.log("H654d", "hide_loading_progress", false)
    loadingHandler.removeMessages(0)
    loadingHandler.sendMessageDelayed(loadingHandler.obtainMessage(0, false), 150)
  }

  override fun onDestroy() {
    super.onDestroy()
    // unregisterReceiver throws if the receiver isn't registered, for example when activity was
    // null in onCreate, so the failure is swallowed.
    runCatching { activity?.unregisterReceiver(boostReceiver) }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The snackbar was made on the old view, so it is dropped too and rebuilt on the next
    // connection error.
    binding = null
    snackbar = null
  }

  override fun showMainError() {}

  override fun showEmptyState() {
    binding
          ?.messageBox
          ?.showState("STATE_EMPTY")
  }

  override fun showOrders(orders: List<ActiveOrder>) {
    // Orders that arrive before onViewCreated creates the adapter are ignored.
    if (adapter != null) {
      adapter?.setOrders(orders)
    }
  }

  override fun removeOrder(id: String) {
    val _adapter = adapter ?: return
    // Only OrderItem rows are matched. Headers are skipped, and an unknown id changes nothing.
    val index =
      _adapter.items.indexOfFirst { it is OrdersHistoryAdapter.OrderItem && it.order?.id == id }
    if (index != -1) {
      _adapter.items.removeAt(index)
      _adapter.k(index)
      try {
        // drop a header that has no orders left under it
        if (_adapter.items.getOrNull(index - 1) is OrdersHistoryAdapter.HeaderItem &&
                _adapter.items.getOrNull(index) !is OrdersHistoryAdapter.OrderItem
        ) {
          // Example: [H, O(a), H, O(b)] with a removed leaves H at index 0 followed by H at index
          // 1. The first header is then removed, giving [H, O(b)].
          val i = index - 1
          _adapter.items.removeAt(i)
          _adapter.k(i)
        }
      } catch (e: Exception) {}
    }
  }

  override fun openMainScreen() {
    activity
      ?.let { activity ->
                activity.finish()
                startActivity(
                  Intent(
                    activity,
                    MainActivity::class.java
                  ).putExtra("EXTRA_SHOW_ORDER_BOOL", true)
                ) }
  }

  /**
   * Does nothing unless the host is an OrdersHistoryActivity.
   */
  override fun openPaymentSettings() {
    (activity as? OrdersHistoryActivity)?.openPaymentSettings()
  }

  override fun showMinPriceReason() {
    (activity as? OrdersHistoryActivity)?.showMessage(R.string.notification_order_min_price_reason)
  }

  override fun showConnectionError() {
    // When f() is above 0, the list stays visible and a snackbar reused per view reports the error.
    // Otherwise the message box shows the connection-error state.
    if ((adapter?.f() ?: 0) > 0) {
      val view = binding?.refreshLayout ?: return
      // Built once per view and reused on every later connection error until onDestroyView clears
      // it.
      if (snackbar == null) {
        snackbar = Snackbar.make(view, R.string.msg_connection_error, Snackbar.LENGTH_LONG)
          .apply {
            setAction(
              R.string.action_again,
              IndexedClickListener(10, this@OrdersHistoryFragment)
            ) }
      }
      snackbar?.j()
    } else {
      binding
            ?.messageBox
            ?.showState("STATE_CONNECTION_ERROR")
    }
  }

  override fun showNoConnectionToast() {
    context?.let { Toast.makeText(it, R.string.msg_connection_error, Toast.LENGTH_SHORT).show() }
  }

  override fun showNotFoundToast() {
    context?.let { Toast.makeText(it, R.string.msg_order_not_found, Toast.LENGTH_SHORT).show() }
  }

  override fun showErrorToast() {
    context?.let { Toast.makeText(it, R.string.msg_error_loading_data, Toast.LENGTH_SHORT).show() }
  }

  override fun hideMessages() {
    snackbar?.b(3)
    // Hides whichever error display is up, the snackbar or the message box.
    binding?.messageBox?.hide()
  }

  inner class BoostOrderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      // Broadcasts that arrive before Moxy sets the presenter are ignored.
      if (!::presenter.isInitialized) return
      val presenter = presenter

      if (intent?.action == "ACTION_REQUIRED_BOOST_ORDER") {
        // Needs a non-empty EXTRA_ORDER_ID that matches an order in OrdersStore.orders whose state
        // is SELECTION_CAR; otherwise nothing happens.
        intent
          ?.getStringExtra("EXTRA_ORDER_ID")
          ?.takeIf { it.isNotEmpty() }
          ?.let { orderId ->
            val order = OrdersStore.orders.find { it.id == orderId }
            if (order == null || order.state != OrderState.SELECTION_CAR) return
            // An order that already has a bonus above 0 skips the permission check. Otherwise the
            // primary category needs boostEnabled from the services, and a null services result
            // counts as false. Other categories need their own entry in order_acceleration, which
            // is loaded on first use, and a missing key counts as false.
            if (order.sumBonus <= 0) {
              val categoryId = order.categoryId
              val boostAllowed = if (categoryId == CategoryRegistry.primary.id) {
                ServicesProvider.instance.getServices()?.boostEnabled == true
              } else {
                if (AccelerationSettings.loaded == false) AccelerationSettings.load()
                val orderAcceleration = AccelerationSettings.order_acceleration
                // The map is read under its own lock because it is shared through
                // AccelerationSettings.
                synchronized(orderAcceleration) {
                  orderAcceleration[categoryId] == true
                }
              }
              if (!boostAllowed) return
            }
            // Goes through the presenter's viewState, so Moxy forwards the command to attached
            // views instead of calling showBoostOrder directly.
            presenter.viewState.showBoostOrder(
              order.id,
              order.categoryId,
              order.oldTariffId,
              order.sumBonus
            )
          }
      }
    }
  }

  override fun showBoostOrder(orderId: String, categoryId: Int, oldTariffId: Int, sumBonus: Int) {
    // The dialog is shown as a child fragment under a fixed tag.
    BoostOrderFragment(orderId, categoryId, oldTariffId, sumBonus).show(
      childFragmentManager,
      boostOrderTag
    )
  }

  /**
   * Created during construction, so it already exists when onCreate registers it.
   */
  val boostReceiver = BoostOrderReceiver()
}
