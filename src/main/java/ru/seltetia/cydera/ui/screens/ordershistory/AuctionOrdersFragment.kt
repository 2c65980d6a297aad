/*
 * Shows auction orders in a pull-to-refresh RecyclerView and implements the view interface that
 * the Moxy-injected presenter drives. onCreateView builds the binding from the inflated layout.
 * onViewCreated wires the adapter, the empty state and the refresh listener to the presenter.
 * onDestroyView clears the binding, so view calls that go through it do nothing. Dialogs and the
 * snackbar are created lazily and cached in fields for reuse. Progress changes are posted 250 ms
 * later through a main-looper handler, so a later show or hide replaces a pending one.
 */
package ru.seltetia.cydera.ui.screens.ordershistory

import unnamed.trackFragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import moxy.presenterScope

import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.view.MMessageBox

import unnamed.AppComponent
import unnamed.AuctionOrderEntity
import unnamed.AuctionOrdersView
import unnamed.BaseActivity
import unnamed.BaseFragment
import com.google.android.material.snackbar.Snackbar
import unnamed.ClickDispatcher4
import unnamed.ComponentHolder
import unnamed.CollectingFlow
import unnamed.AppAlertDialog
import unnamed.AuctionOrdersAction
import unnamed.DialogFactory
import unnamed.DiffCallback2
import androidx.recyclerview.widget.DiffUtil
import unnamed.DriversInteractor
import unnamed.FlowUtils
import unnamed.ItemActionHandler
import unnamed.OrderListAdapter
import unnamed.OrdersPagerAdapter
import unnamed.PriceInputDialog
import unnamed.ProgressView
import unnamed.RadarIntents
import unnamed.TariffManager
import unnamed.TypedWrapper
import unnamed.UiMessageHandler
import unnamed.IncludeBinding
import unnamed.ViewBindingUtils
import unnamed.WindowInsetsPaddingHandler

class AuctionOrdersFragment : BaseFragment(), AuctionOrdersView, ProgressView {

    /**
     * Returns the lateinit field directly, so calling it before Moxy has injected the presenter
     * throws UninitializedPropertyAccessException.
     */
    fun requirePresenter(): AuctionOrdersPresenter {
        return presenter
    }

    /**
     * Filled by the generated binder in this package, which refers to this field by the name
     * "presenter"; renaming it means updating that binder too.
     */
    @InjectPresenter
    lateinit var presenter: AuctionOrdersPresenter

    /**
     * Holds a value only between onCreateView and onDestroyView; every view method reads it
     * through a safe call, so presenter calls that arrive while no view exists change nothing.
     */
    internal var binding: IncludeBinding? = null

    private var adapter: OrderListAdapter? = null

    private lateinit var tariffsInteractor: TariffManager
    private lateinit var driversInteractor: DriversInteractor

    private var snackbar: Snackbar? = null
    internal var dateTimePicker: PriceInputDialog? = null
    private var progressDialog: AppAlertDialog? = null
    private var messageDialog: AppAlertDialog? = null
    private var confirmDialog: AppAlertDialog? = null

    /**
     * Progress show/hide requests arrive here as MSG_PROGRESS_VIEW messages whose obj is the
     * Boolean visibility, handled on the main thread by UiMessageHandler.
     */
    private val handler = Handler(Looper.getMainLooper(), UiMessageHandler(this, 0))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        trackFragment()

        val view = inflater.inflate(R.layout.fragment_auction_orders, container, false)
        // Id of the child view reported when it is missing from the layout
        var missingId = R.id.message_box
        // Required children are checked in order, and missingId is advanced before each lookup, so
        // the exception names the first absent view; for example, if message_box exists but
        // recycler_view does not, the message names recycler_view.
        val messageBox = ViewBindingUtils.findChildViewById(view, R.id.message_box) as MMessageBox?
        if (messageBox != null) {
            missingId = R.id.recycler_view
            val recyclerView = ViewBindingUtils.findChildViewById(view, R.id.recycler_view) as RecyclerView?
            if (recyclerView != null) {
                // The cast requires the layout root to be a SwipeRefreshLayout; any other root
                // fails here with ClassCastException.
                val layout = view as SwipeRefreshLayout
                binding = IncludeBinding(layout, messageBox, recyclerView, 10)
                return layout
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requirePresenter()

        val component = ComponentHolder.getAppComponent() as AppComponent
        // Interactors are fetched in onCreate because onViewCreated, which runs later, passes them
        // to the adapter; reading them earlier would hit the unset lateinit fields.
        tariffsInteractor = component.tariffsInteractorProvider.get() as TariffManager
        driversInteractor = component.driversInteractorProvider.get() as DriversInteractor
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        requirePresenter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the snackbar lets showRetrySnackbar build a fresh one on the next view instead
        // of reusing one attached to the destroyed refresh layout; dialogs are only dismissed and
        // stay cached in their fields.
        binding = null
        snackbar = null
        dateTimePicker?.dismiss()
        progressDialog?.dismiss()
        messageDialog?.dismiss()
        confirmDialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter receives three callbacks built on this fragment, told apart only by their
        // index argument.
        adapter = OrderListAdapter(
                view.context,
                tariffsInteractor,
                driversInteractor,
                ItemActionHandler(this, 0),
                ItemActionHandler(this, 1),
                WindowInsetsPaddingHandler(this, 5)
        )
        binding?.let { (it.recyclerView as RecyclerView).layoutManager = MLinearLayoutManager(view.context) }
        binding?.let { (it.recyclerView as RecyclerView).adapter = adapter }

        // Registers the "STATE_EMPTY" state under this key; showEmptyState later shows it by the
        // same string.
        binding?.let {
            (it.messageBox as MMessageBox).addState(R.drawable.auction_orders_ic_auction_orders_drawable, "STATE_EMPTY", getString(R.string.auction_orders_empty_title), null)
        }
        binding?.let { (it.messageBox as MMessageBox).onActionClickListener = ItemActionHandler(this, 2) }

        (binding?.refreshLayout as SwipeRefreshLayout?)?.setColorSchemeResources(R.color.auction_orders_color_8b)
        (binding?.refreshLayout as SwipeRefreshLayout?)?.setOnRefreshListener { requirePresenter().loadOrders() }

    }

    override fun onStart() {
        super.onStart()
        requirePresenter()
    }

    override fun onStop() {
        super.onStop()
        requirePresenter()
    }

    override fun onResume() {
        super.onResume()

        // Only runs the check when hosted by OrdersHistoryActivity with an OrdersPagerAdapter; the
        // bounds check keeps getItem within the adapter's tabs.
        val activity = activity
        if(activity is OrdersHistoryActivity){
            val pagerAdapter = activity.binding.viewPager.adapter
            if (pagerAdapter is OrdersPagerAdapter) {
                val index = activity.binding.viewPager.currentItem
                if (index >= 0 && index < pagerAdapter.tabs.size) {
                    val fragmentAtPager = (activity.binding.viewPager.adapter as? OrdersPagerAdapter)?.getItem(index)
                    // Checks whether this fragment is the current page; nothing depends on the result
                    if (this == fragmentAtPager) {
                    }
                }
            }
        }
    }

    override fun performFeedback() {
        // Any exception from the haptic call is swallowed, so a feedback failure never reaches the
        // presenter.
        try {
            (binding?.refreshLayout as SwipeRefreshLayout?)?.performHapticFeedback(3, 2)
        }catch (e: Exception){
            // ignore
        }
    }

    override fun updateOrders(orders: MutableList<AuctionOrderEntity>) {
        adapter?.let { adapter ->
            val diff = DiffUtil.calculateDiff(DiffCallback2(adapter.orders, orders, 0))
            adapter.orders.clear()
            adapter.orders.addAll(orders)
            diff.dispatchUpdatesTo(adapter)
        }
    }

    override fun showActionErrorToast() {
        context?.let { Toast.makeText(it, R.string.profile_toast, Toast.LENGTH_SHORT).show() }
    }

    override fun showLoadErrorToast() {
        context?.let { Toast.makeText(it, R.string.profile_toast, Toast.LENGTH_SHORT).show() }
    }

    override fun showSaveErrorToast() {
        context?.let { Toast.makeText(it, R.string.profile_toast, Toast.LENGTH_SHORT).show() }
    }

    override fun hideErrorState() {
        snackbar?.dismiss()
        (binding?.messageBox as MMessageBox?)?.hide()
    }

    override fun closeScreen() {
        val activity = activity
        if (activity is BaseActivity) {
            activity.hideProgress()
        }
    }

    override fun hideList() {
        (binding?.recyclerView as RecyclerView?)?.visibility = View.GONE
    }

    override fun showList() {
        (binding?.recyclerView as RecyclerView?)?.visibility = View.VISIBLE
    }

    override fun showRetrySnackbar() {
        // With orders already on screen, the error is a snackbar over the list; with zero orders,
        // the message box shows the connection-error state instead.
        val ordersSize = adapter?.orders?.size ?: 0
        if (ordersSize > 0) {
            val refreshLayout = binding?.refreshLayout as SwipeRefreshLayout?
            if (refreshLayout != null) {
                // The snackbar is created once per view and reused on later retries.
                if (snackbar == null) {
                    val bar = Snackbar.make(refreshLayout, R.string.snackbar_no_connection, 0)
                    bar.setAction(R.string.action_again, ClickDispatcher4(this, 3))
                    snackbar = bar
                }
                snackbar?.show()
            }
        }else{
            binding?.let { (it.messageBox as MMessageBox).showState("STATE_CONNECTION_ERROR") }
        }
    }

    override fun showEmptyState() {
        (binding?.messageBox as MMessageBox?)?.showState("STATE_EMPTY")
    }

    /**
     * Built once, on the first call that finds a context; later calls only replace the message and
     * show it. A null message falls back to radar_error_message. If there is no context on the
     * first call, nothing is shown.
     */
    override fun showMessageDialog(message: String?) {
        if (messageDialog == null) {
            context?.let {
                val builder = TypedWrapper(AppAlertDialog(it), 4)
                builder.setButtonText(R.string.profile_toast)
                builder.setNegativeButton(R.string.action_exit, AuctionOrdersAction(this, 0))
                builder.setPositiveButton(R.string.action_back, AuctionOrdersAction(this, 1))
                messageDialog = builder.buildDialog()
            }
        }
        messageDialog?.setMessage(message ?: getString(R.string.radar_error_message))
        messageDialog?.show()
    }

    override fun selectFirstTab() {
        val activity = activity
        if (activity is OrdersHistoryActivity) {
            activity.binding.viewPager.currentItem = 0
        }
    }

    override fun hideMessageDialog() {
        messageDialog?.dismiss()
    }

    override fun showWarningDialog(message: String?) {
        // Unlike the message dialog, this one gets only a negative button and has cancelable set
        // to false; it is reused the same way, with the same fallback message.
        if (confirmDialog == null) {
            context?.let {
                val dialog = AppAlertDialog(it)
                val builder = TypedWrapper(dialog, 4)
                builder.setButtonText(R.string.profile_toast)
                builder.setNegativeButton(R.string.action_exit, AuctionOrdersAction(this, 2))
                dialog.cancelable = false
                confirmDialog = builder.buildDialog()
            }
        }
        confirmDialog?.setMessage(message ?: getString(R.string.radar_error_message))
        confirmDialog?.show()
    }

    override fun hideWarningDialog() {
        confirmDialog?.dismiss()
    }

    override fun showCancelledToast() {
        context?.let { Toast.makeText(it, R.string.auction_toast_error, Toast.LENGTH_SHORT).show() }
    }

    override fun showToast(text: String) {
        context?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }

    override fun showDatePicker(year: Int, month: Int, day: Int) {
        // The picker is created once and reused; each call shows it with the given year, month and
        // day.
        if (dateTimePicker == null) {
            context?.let { ctx ->
                dateTimePicker = PriceInputDialog(ctx, ItemActionHandler(this, 3),
                        AuctionOrdersAction(this, 5),
                        AuctionOrdersAction(this, 6)
                )
            }
        }
        dateTimePicker?.show(year, month, day, true)
    }

    override fun showLoadingDialog() {
        // Each call dismisses and replaces the tracked progress dialog, so at most one is held.
        // The loading and submitting variants differ only in the action index passed to
        // DialogFactory.
        progressDialog?.dismiss()
        context?.let {
            progressDialog = DialogFactory.showDialog(it, AuctionOrdersAction(this, 3))
        }
        progressDialog?.show()
    }

    override fun showSubmittingDialog() {
        progressDialog?.dismiss()
        context?.let {
            progressDialog = DialogFactory.showDialog(it, AuctionOrdersAction(this, 4))
        }
        progressDialog?.show()
    }

    override fun showProgress() {
        // Removing pending messages before the delayed send collapses rapid calls to the last one.
        // For example, showProgress at 0 ms and hideProgress at 100 ms deliver only the hide at
        // 350 ms, so the progress view never appears.
        handler.removeMessages(MSG_PROGRESS_VIEW)
        handler.sendMessageDelayed(handler.obtainMessage(MSG_PROGRESS_VIEW, true), 250L)
    }

    override fun hideProgress() {
        handler.removeMessages(MSG_PROGRESS_VIEW)
        handler.sendMessageDelayed(handler.obtainMessage(MSG_PROGRESS_VIEW, false), 250L)
    }

    override fun setTitle(title: Int) {
        val activity = activity
        if (activity is BaseActivity) {
            activity.showMessage(title)
        }
    }

    override fun setAuctionTitle() {
        val activity = activity
        if (activity is BaseActivity) {
            activity.showMessage(R.string.auction_orders_title)
        }
    }

    override fun exitScreen() {
        val activity = activity
        if (activity is BaseActivity) {
            activity.hideProgress()
        }
    }

    override fun subscribeToOrders() {
        val presenter = requirePresenter()
        // The interactor's items flow passes through FlowUtils.limit and two CollectingFlow
        // stages; the outer stage forwards each list to onAuctionOrdersChanged.
        val itemsFlow = FlowUtils.limit(presenter.orderAuctionInteractor.itemsFlow, 1)
        val ordersFlow = CollectingFlow(itemsFlow, presenter, 0)
        val onOrdersChanged: suspend (List<*>) -> Unit = { presenter.onAuctionOrdersChanged(it) }
        // Collection runs in presenterScope, so it is tied to the presenter's lifetime rather than
        // the view's. It is set up before loadOrders is called.
        FlowUtils.collectIn(CollectingFlow(ordersFlow, onOrdersChanged, 4), presenter.presenterScope)
        presenter.loadOrders()
    }

    override fun openRadarScreen(order: AuctionOrderEntity) {
        val activity = activity
        if (activity != null) {
            val defaultZero = RadarActivity.DEFAULT_ZERO
            // The radar screen is started for this order, and the host activity is finished, so it
            // leaves the back stack.
            activity.startActivity(RadarIntents.createAuctionOrderIntent(activity, order))
            activity.finish()
        }
    }

    override fun payForOrder(orderToPay: AuctionOrderEntity) {
        // Does nothing while detached from a context; otherwise the presenter requests the details
        // of the order to pay for.
        if (context == null){
            return
        }
        requirePresenter().requestOrderDetails(orderToPay)
    }

    override fun onNoOrdersAction() {
        requirePresenter()
    }

    companion object {

        /**
         * Message code used for every delayed progress show/hide; removeMessages relies on it to
         * cancel the pending one.
         */
        private const val MSG_PROGRESS_VIEW = 0
    }
}
