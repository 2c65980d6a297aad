/*
 * Shows one order and turns presenter callbacks into views, dialogs and navigation. onCreate
 * builds the binding and toolbar and registers a receiver for action_boost_order_required. Only if
 * the presenter holds no order yet does it take one from the intent, closing the screen when there
 * is none. The presenter then drives the screen through OrderScreenView. showAddressAt fills in
 * the route and price, and showAddressDetails rebuilds the action buttons, whose taps go back to
 * onActionSelected. Other callbacks open the rating, completion, cancel, boost, share or browser
 * screens, show dialogs or toasts, or do nothing.
 */
package ru.seltetia.cydera.ui.screens.orderdetails

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.activities.OrderRatingActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderHasCompletedActivity
import ru.seltetia.cydera.ui.fragment.BoostOrderFragment
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.ordercancel.CancelOrderActivity
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView
import unnamed.ActiveServiceTracker
import unnamed.AccelerationPaymentOffer
import unnamed.AppBroadcastReceiver
import unnamed.BaseActivity
import unnamed.ComponentHolder
import unnamed.DriverInfoLoader
import unnamed.FindAddressRouter
import unnamed.ForgottenItemType
import unnamed.PhoneCodeDialogController
import unnamed.PairListHolder
import unnamed.IntentExtras
import unnamed.OrderDetailsAction
import unnamed.OrderChanges
import unnamed.OrderEditMode
import unnamed.OrderScreenView
import unnamed.OrderState
import unnamed.PassportData
import unnamed.PaymentEditData
import unnamed.PaymentType
import unnamed.ServiceType
import unnamed.Tariff
import unnamed.TgfOrder
import unnamed.VehicleType
import unnamed.WindowHelper
import unnamed.AppNotificationView
import unnamed.ViewUtils
import unnamed.WindowInsetsPaddingHandler
import unnamed.trackActivity

/**
 * The binding is filled by hand from requireViewById, so a missing id throws. routeText is the
 * view with id first_status_text, and boostButton is the one with id action_button.
 */
class OrderDetailsBinding(
    val root: FrameLayout,
    val viewParent: LinearLayout,
    val toolbar: Toolbar,
    val statusText: TextView,
    val routeText: TextView,
    val priceText: TextView,
    val boostButton: MaterialButton,
    val actions: LinearLayout,
    val progress: CircularProgressView,
)

/**
 * The details of one order (extra_order_object): status, route, price, the boost block and the
 * order's actions, each of which goes back to OrderDetailsPresenter.onActionSelected.
 */
class OrderDetailsActivity : BaseActivity(), OrderScreenView {

    @InjectPresenter
    lateinit var presenter: OrderDetailsPresenter

    lateinit var binding: OrderDetailsBinding

    /** The in-app notification view, offset by the top inset (WindowInsetsPaddingHandler kind 27). */
    var appNotificationView: AppNotificationView? = null

    /** A boost asked for from the cancel screen (action_boost_order_required) for this order. */
    val boostOrderReceiver = AppBroadcastReceiver(this, 3)

    /** The navigation bar's bottom inset, as the last insets pass gave it. */
    var requestCode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.configure(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()

        // The layout is inflated with a null parent, so the root's layout params come from
        // setContentView. The cast to FrameLayout below requires the layout root to be one.
        val view = layoutInflater.inflate(R.layout.activity_order_details, null, false)
        setContentView(view)
        binding = OrderDetailsBinding(
            view as FrameLayout, view.requireViewById(R.id.content_layout), view.requireViewById(R.id.toolbar),
            view.requireViewById(R.id.status_text), view.requireViewById(R.id.first_status_text), view.requireViewById(R.id.price_text),
            view.requireViewById(R.id.action_button), view.requireViewById(R.id.view_content_container), view.requireViewById(R.id.progress_view),
        )
        ViewUtils.applyInsets(binding.root, WindowInsetsPaddingHandler(this, 27))
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.order_details_title)
        binding.boostButton.setOnClickListener { presenter.showPriceDetails() }
        // RECEIVER_NOT_EXPORTED accepts broadcasts only from this app. The receiver is registered
        // before the early return below, so the unregister in onDestroy always has a matching
        // registration.
        ContextCompat.registerReceiver(this, boostOrderReceiver, IntentFilter("action_boost_order_required"), ContextCompat.RECEIVER_NOT_EXPORTED)

        // The presenter outlives a recreated activity and keeps the order it already shows.
        if (presenter.order == null) {
            val order = IntentExtras.getParcelable(intent, "extra_order_object", TgfOrder::class.java)
            if (order == null) {
                // Without an order there is nothing to show. The return leaves the presenter
                // without one.
                finish()
                return
            }
            presenter.order = order
            presenter.onOrderUpdated()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is the counterpart of registerReceiver in onCreate.
        unregisterReceiver(boostOrderReceiver)
    }

    /**
     * Every menu item closes the screen, not only home.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return true
    }

    override fun showAddressAt(order: TgfOrder, selectedIndex: Int) {
        // The pick-up comes first, then each drop-off in order, and addresses whose formatAddress
        // is null are left out. For example, pick-up A with drop-offs B and C gives "A\nB\nC".
        val points = listOf(order.pickUpAddress) + order.dropOffAddresses
        binding.routeText.text = points.mapNotNull { it.formatAddress() }.joinToString("\n")
        binding.priceText.text = order.price.totalPrice.toString()
        // The second value is the driver's ETA in minutes once the presenter knows one (-1 before).
        if (selectedIndex > 0) {
            // For example, selectedIndex 7 fills arrival_in_minutes with "7" plus the unit_minutes
            // text. Values of 0 or less leave the status text unchanged.
            binding.statusText.text = getString(R.string.arrival_in_minutes, "$selectedIndex ${getString(R.string.unit_minutes)}")
        }
    }

    override fun showAddressDetails(
        order: TgfOrder,
        actions: List<*>,
        menuActions: List<*>,
        editableFields: List<*>,
        showDriver: Boolean,
        sttAvailable: Boolean,
    ) {
        // The buttons are rebuilt on every call, so actions from an earlier state never linger.
        // Plain actions come before menu actions, and entries that are not OrderDetailsAction are
        // skipped.
        binding.actions.removeAllViews()
        for (action in actions + menuActions) {
            if (action !is OrderDetailsAction) continue
            val button = MaterialButton(this)
            button.setText(action.label)
            // Each button's lambda captures its own action.
            button.setOnClickListener { presenter.onActionSelected(action) }
            binding.actions.addView(button)
        }
    }

    override fun showStatusText(state: OrderState, text: String) {
        binding.statusText.text = text
    }

    override fun setItemState(amount: Int, cityId: Int, canNotify: Boolean) {
        binding.boostButton.visibility = View.VISIBLE
        // Only amount is used: above 0 shows the boosted label, and 0 or less shows the plain one.
        binding.boostButton.text = if (amount > 0) getString(R.string.boost_button_boosted) else getString(R.string.boost_button)
    }

    override fun hideError() {
        binding.boostButton.visibility = View.GONE
    }

    override fun disableOrderViews(disabled: Boolean) {
        binding.progress.visibility = if (disabled) View.VISIBLE else View.GONE
        binding.actions.isEnabled = !disabled
        // Disabling a LinearLayout does not disable its children, so each button is switched as
        // well.
        for (i in 0 until binding.actions.childCount) binding.actions.getChildAt(i).isEnabled = !disabled
    }

    override fun hideProgress() {
        binding.progress.visibility = View.GONE
    }

    override fun close() {
        finish()
    }

    override fun showCart(passportData: PassportData) {
        val fragment = PairListHolder()
        // The cast throws if this PassportData is not Parcelable.
        fragment.arguments = Bundle().apply { putParcelable("arg_passport_data", passportData as Parcelable) }
        fragment.show(supportFragmentManager, "TAG_FRAGMENT_DRIVER_PASSPORT_DATA")
    }

    override fun setOrderId(orderId: Long) {
        binding.toolbar.subtitle = orderId.toString()
    }

    override fun setDeadline(timestamp: Long) {}

    override fun showSnackbar(address: AccelerationPaymentOffer) {
        Toast.makeText(this, address.toString(), Toast.LENGTH_SHORT).show()
    }

    override fun setOrderStatus(orderId: Long, cityId: Int, rated: Boolean) {
        // The rating screen receives only the order id.
        startActivity(Intent(this, OrderRatingActivity::class.java).putExtra(OrderRatingActivity.EXTRA_ORDER_ID, orderId))
    }

    override fun showOrder(orderId: Long, cityId: Int, paymentType: PaymentType, details: Int, completed: Boolean) {
        startActivity(
            Intent(this, NotificationOrderHasCompletedActivity::class.java)
                .putExtra("extra_order_id", orderId)
                .putExtra("extra_city_id", cityId)
                .putExtra("extra_first_payment_type", paymentType as Parcelable)
                .putExtra("extra_first_payment_price", details)
                .putExtra("extra_is_rated", completed)
        )
    }

    override fun showEmptyState() {
        // With CLEAR_TOP, an existing MainActivity in the task is kept and the screens above it
        // are removed; this screen also finishes.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    override fun showAddressEditor() {
        // This does the same as showEmptyState: the screen returns to MainActivity and closes.
        showEmptyState()
    }

    override fun showCancelOrder(order: TgfOrder) {
        startActivity(Intent(this, CancelOrderActivity::class.java).putExtra("extra_order_object", order))
    }

    override fun callToOperator() {
        val appComponent = ComponentHolder.getAppComponent()
        // A router is built from the app component's driver info loader and config repository, and
        // it places the operator call for the current service. The cast throws if the loader is
        // another type.
        FindAddressRouter(appComponent.driverInfoLoader.get() as DriverInfoLoader, appComponent.configRepository.get())
            .callOperator(this, ActiveServiceTracker.currentServiceId, null)
    }

    /** The lost-item report: the message dialog in its FORGOTTEN mode, for this order (PhoneCodeDialogController.send). */
    override fun showForgottenItems(orderId: Long) {
        // The order id and the FORGOTTEN mode are set on the controller before setupDialog and
        // reset run.
        val controller = PhoneCodeDialogController(this, permissionRequests)
        controller.selectedId = orderId
        controller.mode = ForgottenItemType.FORGOTTEN
        PhoneCodeDialogController.setupDialog(controller)
        controller.reset()
    }

    override fun showTimeSlot(
        cityId: Int,
        total: Int,
        acceleration: Int,
        discount: Int,
        details: Int,
        orderId: Long,
        paymentType: PaymentType,
    ) {
        // The constructor takes details third and acceleration fourth. For example,
        // showTimeSlot(1, 500, 50, 10, 2, …) becomes BoostOrderFragment(1, 500, 2, 50, 10, …).
        BoostOrderFragment(cityId, total, details, acceleration, discount, orderId, paymentType).show(supportFragmentManager, "TAG_FRAGMENT_BOOST_ORDER")
    }

    override fun setItemCount(count: Int, cityId: Int) {
        // Any count change just reloads the order.
        presenter.reloadOrder()
    }

    override fun showConfirm(title: String, message: String) {
        // OK only closes the dialog; it has no callback.
        AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    /**
     * Both change offers show the proposed value as the message. OK sends the same OrderChanges
     * back through presenter.applyChanges.
     */
    override fun updateItemAt(movers: Int, change: OrderChanges) = offerChange(movers.toString(), change)

    override fun setSlot(truckCount: Int, change: OrderChanges) = offerChange(truckCount.toString(), change)

    // The edit conflicts with the tariff; accepting the offered value sends the change again.
    private fun offerChange(value: String, change: OrderChanges) {
        // Cancel drops the change without telling the presenter.
        AlertDialog.Builder(this).setMessage(value)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.applyChanges(change) }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    override fun showPromo(mode: OrderEditMode, tariffId: Int, value: Int, conflictOptionIds: Set<*>) {
        // Both option-conflict callbacks show the same service_error dialog under the screen
        // title, whatever arguments they get.
        showConfirm(getString(R.string.order_details_title), getString(R.string.service_error))
    }

    override fun showContextMenu(tariff: Tariff, requiredOptionIds: Set<*>, selectedOptionIds: Set<*>) {
        showConfirm(getString(R.string.order_details_title), getString(R.string.service_error))
    }

    override fun showHint(text: String) {}

    override fun showLink(link: String) {
        // The link is sent as plain-text EXTRA_TEXT through a chooser titled radar_share_chooser.
        val sendIntent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
        startActivity(Intent.createChooser(sendIntent, getString(R.string.radar_share_chooser)))
    }

    override fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun showTitle(url: String) {
        // Uri.parse does not validate the url. startActivity throws ActivityNotFoundException when
        // no app handles ACTION_VIEW for it.
        startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)))
    }

    /**
     * Like setDeadline and showHint, this callback is accepted and ignored, as are the two below.
     */
    override fun showPaymentMethod(data: PaymentEditData) {}

    override fun showItems(items: List<*>) {}

    override fun setTopActions(vehicleType: VehicleType, items: List<*>) {}
}
