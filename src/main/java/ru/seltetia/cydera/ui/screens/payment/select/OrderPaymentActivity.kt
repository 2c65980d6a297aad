package ru.seltetia.cydera.ui.screens.payment.select

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.materialswitch.MaterialSwitch
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.payment.add_bank_card.AddBankCardActivity
import ru.seltetia.cydera.ui.screens.payment.add_business.AddBusinessCardActivity
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsActivity
import unnamed.AppAlertDialog
import unnamed.AppComponent
import unnamed.AppNotificationView
import unnamed.AppNotificationViewProvider
import unnamed.AppNotificationViews
import unnamed.BankCardView
import unnamed.BaseActivity
import unnamed.CallbackDispatcher2
import unnamed.ClearPromocodeListener
import unnamed.ComponentHolder
import unnamed.DialogBuilder
import unnamed.MultiAdapter
import unnamed.NotificationController
import unnamed.OrderItem
import unnamed.OrderPaymentClickListener
import unnamed.PaymentActionCallback
import unnamed.PaymentAdapter
import unnamed.PaymentEditData
import unnamed.PaymentInfo
import unnamed.PaymentMethodSelection
import unnamed.PaymentRowSlideHint
import unnamed.PaymentSchedule
import unnamed.PaymentScreenMode
import unnamed.PaymentType
import unnamed.PriceFormatter
import unnamed.RatingsRepository
import unnamed.SeekBarListener
import unnamed.SelectedPayments
import unnamed.SwipeToDeleteCallback
import unnamed.ViewUtils
import unnamed.WindowInsetsPaddingHandler
import unnamed.trackActivity

/** The views of activity_order_payment that the screen looks up. */
class ActivityOrderPaymentBinding(
    val root: FrameLayout,
    val viewParent: ConstraintLayout,
    val toolbar: Toolbar,
    val totalPriceText: TextView,
    val recyclerView: RecyclerView,
    val emptyText: TextView,
    val progress: ProgressBar,
    val errorText: TextView,
    val splitSwitch: MaterialSwitch,
    val splitRange: LinearLayout,
    val splitFirstText: TextView,
    val splitSeekBar: SeekBar,
    val splitSecondText: TextView,
    val doneButton: MaterialButton,
) {
    /** The payment list, under the name the row animations use. */
    val paymentsList: RecyclerView get() = recyclerView
}

/**
 * Picks the payment of the order being prepared (cash, cards, business, split), or of an
 * existing order or a trip template when started with extra_edit_payment_data (ActivityContracts
 * kind 6), which then gets the choice back under extra_edit_payment_result.
 */
class OrderPaymentActivity : BaseActivity(), BankCardView {

    @InjectPresenter
    lateinit var presenter: OrderPaymentPresenter

    lateinit var binding: ActivityOrderPaymentBinding
    lateinit var adapter: PaymentAdapter
    var dragTouchHelper: ItemTouchHelper? = null
    var appNotificationView: AppNotificationView? = null
    lateinit var appNotificationController: NotificationController
    lateinit var appNotificationViewProvider: AppNotificationViewProvider

    private var firstSplitPayment: PaymentInfo? = null
    private var secondSplitPayment: PaymentInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val appComponent = ComponentHolder.getAppComponent() as AppComponent
        appNotificationController = appComponent.appNotificationControllerProvider.get() as NotificationController
        appNotificationViewProvider = appComponent.createOrderFactory()
        super.onCreate(savedInstanceState)
        trackActivity()

        // An existing order's or a trip template's payment is edited; without the extra the order being prepared is.
        val editData = IntentCompat.getParcelableExtra(intent, "extra_edit_payment_data", PaymentEditData::class.java)
        if (editData is PaymentSchedule) {
            presenter.mode = PaymentScreenMode.EDITING
            presenter.firstPaymentType = editData.firstPayment.type
            presenter.firstPaymentId = editData.firstPayment.uniquePaymentId
            presenter.secondPaymentType = editData.secondPayment?.type
            presenter.secondPaymentId = editData.secondPayment?.uniquePaymentId
        } else if (editData is PaymentMethodSelection) {
            presenter.mode = PaymentScreenMode.EDITING
            presenter.firstPaymentType = editData.paymentType
            presenter.firstPaymentId = editData.token
        }

        setContentView(R.layout.activity_order_payment)
        binding = ActivityOrderPaymentBinding(
            findViewById(R.id.order_payment_root),
            findViewById(R.id.order_payment_content),
            findViewById(R.id.order_payment_toolbar),
            findViewById(R.id.order_payment_total_price),
            findViewById(R.id.order_payment_list),
            findViewById(R.id.order_payment_empty),
            findViewById(R.id.order_payment_progress),
            findViewById(R.id.order_payment_error),
            findViewById(R.id.order_payment_split_switch),
            findViewById(R.id.order_payment_split_range),
            findViewById(R.id.order_payment_split_first),
            findViewById(R.id.order_payment_split_seekbar),
            findViewById(R.id.order_payment_split_second),
            findViewById(R.id.order_payment_done),
        )
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.order_payment)
        ViewUtils.applyInsets(binding.root, WindowInsetsPaddingHandler(this, 29))

        adapter = PaymentAdapter(
            this,
            presenter.preparingOrderInteractor,
            presenter.paymentsInteractor,
            appComponent.provideRatingsInteractor.get() as RatingsRepository,
            CallbackDispatcher2(presenter, 4),
            ClearPromocodeListener(presenter, 5),
            CallbackDispatcher2(presenter, 9),
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // Card rows are removed by swiping them left.
        val touchHelper = ItemTouchHelper(SwipeToDeleteCallback(this))
        touchHelper.attachToRecyclerView(binding.recyclerView)
        dragTouchHelper = touchHelper

        binding.splitSwitch.setOnClickListener(OrderPaymentClickListener(this, 0))
        binding.doneButton.setOnClickListener(OrderPaymentClickListener(this, 1))
        binding.errorText.setOnClickListener(OrderPaymentClickListener(this, 2))
        binding.splitSeekBar.setOnSeekBarChangeListener(SeekBarListener(this, 2))

        val notificationView = AppNotificationViews.attach(this)
        appNotificationView = notificationView
        notificationView.setAppNotificationViewProvider(appNotificationViewProvider)
        appNotificationView?.setAppNotificationListener(MultiAdapter(this, 17))
        appNotificationView?.let { appNotificationController.addContainer(it, this) }
        // The payments load when the screen opens: the presenter's list takes only the loads after the cached one.
        OrderPaymentPresenter.refresh(presenter, 0)
    }

    override fun onDestroy() {
        appNotificationView?.let { appNotificationController.detach(it) }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** The payment rows, with the current selection, the city and its currency digits. */
    override fun showItems(paymentPair: OrderItem?, list: List<*>?, i: Int, i2: Int) {
        adapter.setPayments(paymentPair, list.orEmpty(), i, i2)
    }

    /** Shown when the payment list is empty. */
    override fun setButtonEnabled(z: Boolean) {
        binding.emptyText.visibility = if (z) View.VISIBLE else View.GONE
    }

    /** The split switch is offered only when the order can be split. */
    override fun setVisible(z: Boolean) {
        binding.splitSwitch.visibility = if (z) View.VISIBLE else View.GONE
    }

    /** Split mode on or off: the switch follows and the range of the split shows. */
    override fun setRefreshing(z: Boolean) {
        binding.splitSwitch.isChecked = z
        // A split takes two payments, so its rows get check boxes instead of radio buttons.
        adapter.isCheckBoxMode = z
        adapter.notifyDataSetChanged()
        binding.splitRange.visibility = if (z) View.VISIBLE else View.GONE
    }

    /** The range the second payment's part may take, and whether it can be moved. */
    override fun setProgressState(i: Int, i2: Int, z: Boolean) {
        binding.splitSeekBar.min = i
        binding.splitSeekBar.max = i2
        binding.splitSeekBar.isEnabled = z
    }

    /** The two payments of a split. */
    override fun showRange(paymentInfo: PaymentInfo?, paymentInfo2: PaymentInfo?) {
        firstSplitPayment = paymentInfo
        secondSplitPayment = paymentInfo2
    }

    /** The parts of the price the first and the second payment cover. */
    override fun setSelection(i: Int, i2: Int) {
        binding.splitFirstText.text = splitLine(firstSplitPayment, i)
        binding.splitSecondText.text = splitLine(secondSplitPayment, i2)
        if (binding.splitSeekBar.progress != i2) {
            binding.splitSeekBar.progress = i2
        }
    }

    /** Shows once how a card row is deleted: the row at i slides left and back. */
    override fun setCounter(i: Int) {
        val offset = (72 * resources.displayMetrics.density).toInt()
        binding.recyclerView.postDelayed({ PaymentRowSlideHint(this, i, offset, 1).invoke() }, 500L)
    }

    /** The order's price once it is calculated. */
    override fun setIndex(i: Int) {
        binding.totalPriceText.text = PriceFormatter(this, i).format()
    }

    /** The order's price is not known (yet). */
    override fun showOrderTotalPrice() {
        binding.totalPriceText.setText(R.string.order_payment_total_unknown)
    }

    override fun showOrderLoadingProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun showOrderLoadingProgressStart() {
        binding.progress.visibility = View.GONE
    }

    override fun showPaymentsPartialLoadError() {
        binding.errorText.visibility = View.VISIBLE
    }

    override fun showPaymentsPartiallyLoadedError() {
        binding.errorText.visibility = View.GONE
    }

    override fun showDeleteBankCardNetworkError() {
        Toast.makeText(this, R.string.order_payment_delete_card_network_error, Toast.LENGTH_SHORT).show()
    }

    /** Asks before the swiped card is deleted; cancelling puts the row back. */
    override fun setSubtitle(str: String?) {
        val dialog = AppAlertDialog(this)
        val builder = DialogBuilder(dialog, 4)
        builder.setTitle(R.string.delete_card_title)
        builder.setMessageText(getString(R.string.order_payment_delete_card_message, str.orEmpty()))
        builder.negativeButton(R.string.cancel, PaymentActionCallback(this, 2))
        builder.positiveButton(R.string.ok, PaymentActionCallback(this, 3))
        dialog.cancelable = false
        builder.build().show()
    }

    /** A card could not be deleted. */
    override fun setTitle(str: String?) {
        val dialog = AppAlertDialog(this)
        val builder = DialogBuilder(dialog, 4)
        builder.setTitle(str)
        builder.positiveButton(R.string.ok, null)
        builder.build().show()
    }

    /** A promo code could not be used: the promo page of the settings, or the promos again. */
    override fun showText(str: String?) {
        val dialog = AppAlertDialog(this)
        val builder = DialogBuilder(dialog, 4)
        builder.setTitle(str)
        builder.negativeButton(R.string.ok, PaymentActionCallback(this, 1))
        builder.positiveButton(R.string.payment_settings_title, PaymentActionCallback(this, 0))
        builder.build().show()
    }

    override fun goToPaymentSettings() {
        startActivity(Intent(this, PaymentSettingsActivity::class.java))
    }

    override fun goToAddBankCard() {
        startActivity(Intent(this, AddBankCardActivity::class.java))
    }

    override fun goToAddBusinessCard() {
        startActivity(Intent(this, AddBusinessCardActivity::class.java))
    }

    override fun close() {
        finish()
    }

    /** The edited order's new payment goes back to the caller. */
    override fun showOrder(paymentInfo2: SelectedPayments?) {
        setResult(RESULT_OK, Intent().putExtra("extra_edit_payment_result", paymentInfo2))
        finish()
    }

    private fun splitLine(payment: PaymentInfo?, amount: Int): String {
        val title = when (payment?.paymentType()) {
            null -> ""
            PaymentType.CASH -> getString(R.string.payment_cash)
            PaymentType.CARD -> getString(R.string.payment_bank_card)
            PaymentType.FAMILY_SCORE -> getString(R.string.payment_method_family_score)
            else -> payment.paymentType().name
        }
        return title + " " + PriceFormatter(this, amount).format()
    }
}
