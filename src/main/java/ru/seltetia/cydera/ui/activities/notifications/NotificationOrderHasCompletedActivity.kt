/*
 * Shows the screen for an order that has just completed. It reads the order id, city, tariff,
 * first payment type and a rated flag from the intent, binds the layout's views, and closes at
 * once if no order id came in. It then wires the rating bar and the two buttons, starts a rating
 * load, and attaches an in-app notification container. For card, SberPay and account payments
 * where hasOrderCountFor returns false, it also shows a horizontal list of city tip amounts; taps
 * go through onTipsSelected, and a flow on the interactor's refreshTrigger is collected. All
 * coroutines run in one scope, which onDestroy cancels.
 */
package ru.seltetia.cydera.ui.activities.notifications

import unnamed.trackActivity
import android.os.Bundle
import unnamed.ComponentHolder
import android.view.View
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.RateBarView
import ru.seltetia.cydera.ui.view.image_view.TariffImageView
import unnamed.AppComponent
import unnamed.AppNotificationViewProvider
import unnamed.BaseActivity
import unnamed.CitySettingsManager
import unnamed.CollectTipsCoroutine
import unnamed.CoroutineLauncher
import kotlinx.coroutines.CoroutineScope
import unnamed.ActiveServiceTracker
import unnamed.DefaultValues
import unnamed.DriverCardViews
import unnamed.CollectingFlow
import unnamed.FlowUtils
import unnamed.ViewUtils
import unnamed.IntentExtras
import unnamed.LoadRatingCoroutine
import unnamed.NotificationController
import unnamed.NotificationViewBinder
import unnamed.OrderButtonClickListener
import unnamed.OrderHistoryChecker
import unnamed.OrderRatingCallback
import unnamed.OrderTipsFragment
import unnamed.OperationResult
import unnamed.PaymentType
import unnamed.PriceEventPublisher
import unnamed.PriceFormatter
import unnamed.AmountFormatter
import unnamed.RouteListAdapter
import unnamed.ScopeFactory
import unnamed.SettingsTaskFactory
import unnamed.SpaceItemDecoration
import unnamed.TipAmount
import unnamed.TipHeader
import unnamed.TipItem
import unnamed.ToolbarOffsetHolder
import unnamed.VehicleType
import unnamed.ViewBindingUtils
import unnamed.WindowInsetsPaddingHandler

class NotificationOrderHasCompletedActivity : BaseActivity() {

    /**
     * Stays null until onCreate binds it, which is why later uses go through safe calls.
     */
    internal var appNotificationView: ToolbarOffsetHolder? = null

    lateinit var rateInteractor: PriceEventPublisher
    private lateinit var orderTipsInteractor: OrderHistoryChecker
    private lateinit var priceFormat: AmountFormatter
    private lateinit var citySettingsInteractor: CitySettingsManager
    private lateinit var appNotificationController: NotificationController
    private lateinit var appNotificationViewProvider: AppNotificationViewProvider
    private lateinit var regionsInteractor: ActiveServiceTracker
    internal lateinit var binding: DriverCardViews

    private var orderViewModel: OrderTipsFragment? = null

    /**
     * Filled from the intent in onCreate; a value of 0 means no order was passed, and the activity
     * then finishes.
     */
    var orderId = 0L
    var cityId = 0
    private var firstPaymentPrice = 0
    /**
     * Stays UNKNOWN when the intent has no payment type extra; UNKNOWN is not one of the tip
     * payment types, so the tips list then stays hidden.
     */
    private var paymentType = PaymentType.UNKNOWN

    /**
     * Shared by the rating load, the tips collection and every tip send, so cancelling it in
     * onDestroy stops all three.
     */
    private val scope: CoroutineScope = ScopeFactory.create()

    override fun onFragmentResult(
        result: Bundle?,
        tag: String,
        destroyedResult: Boolean,
    ) {
        // Only the rating result tag closes the screen; other tags and the destroyedResult flag
        // are ignored.
        if ("OrderRateResultTag" == tag) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackActivity()
        // The dependencies must be assigned here, before any listener or coroutine below can use
        // them.
        val creator = ComponentHolder.getAppComponent()
        rateInteractor = creator.priceEventPublisherProvider.get() as PriceEventPublisher
        orderTipsInteractor = creator.orderTipsInteractorProvider.get() as OrderHistoryChecker
        priceFormat = creator.priceFormatProvider.get() as AmountFormatter
        citySettingsInteractor = creator.citySettingsInteractorProvider.get() as CitySettingsManager
        appNotificationController = creator.appNotificationControllerProvider.get() as NotificationController
        appNotificationViewProvider = creator.createOrderFactory()
        creator.createContextHelper()
        regionsInteractor = creator.regionsInteractorProvider.get() as ActiveServiceTracker

        // The layout is inflated without a parent. Each required child is looked up, and
        // missingView throws when one is absent, so a layout without one fails here instead of
        // later. The subtitle is only checked for presence, not kept.
        val view = layoutInflater.inflate(R.layout.activity_notification_order_has_completed, null, false)
        val tipsRecyclerView = ViewBindingUtils.findChildViewById<RecyclerView>(view, R.id.passenger_chips)
            ?: missingView(view, R.id.passenger_chips)
        val primaryButton = ViewBindingUtils.findChildViewById<MaterialButton>(view, R.id.image_view)
            ?: missingView(view, R.id.image_view)
        val secondaryButton = ViewBindingUtils.findChildViewById<MaterialButton>(view, R.id.template_image)
            ?: missingView(view, R.id.template_image)
        val tariffImage = ViewBindingUtils.findChildViewById<TariffImageView>(view, R.id.tariff_image)
            ?: missingView(view, R.id.tariff_image)
        val rateBar = ViewBindingUtils.findChildViewById<RateBarView>(view, R.id.rate_bar)
            ?: missingView(view, R.id.rate_bar)
        val tipsLabel = ViewBindingUtils.findChildViewById<FontableTextView>(view, R.id.tips_label)
            ?: missingView(view, R.id.tips_label)
        ViewBindingUtils.findChildViewById<FontableTextView>(view, R.id.subtitle)
            ?: missingView(view, R.id.subtitle)
        val titleText = ViewBindingUtils.findChildViewById<FontableTextView>(view, R.id.notification_order_has_completed_title_text)
            ?: missingView(view, R.id.notification_order_has_completed_title_text)
        val typeText = ViewBindingUtils.findChildViewById<FontableTextView>(view, R.id.title)
            ?: missingView(view, R.id.title)
        // Assumes the layout root is a ConstraintLayout; any other root type throws a
        // ClassCastException.
        val root = view as ConstraintLayout
        binding = DriverCardViews(
            root,
            tipsRecyclerView,
            primaryButton,
            secondaryButton,
            tariffImage,
            rateBar,
            tipsLabel,
            titleText,
            typeText,
            2,
            false
        )
        setContentView(root)

        orderId = intent.getLongExtra("extra_order_id", 0)
        cityId = intent.getIntExtra("extra_city_id", DefaultValues.DEFAULT_CITY_ID)
        // -1 marks "no tariff" and skips loading the tariff image below.
        val tariffId = intent.getIntExtra("extra_tariff_id", -1)
        // The elvis keeps the UNKNOWN default when the extra is missing or cannot be read.
        paymentType = IntentExtras.get(intent, "extra_first_payment_type", PaymentType::class.java)
            ?: paymentType
        firstPaymentPrice = intent.getIntExtra("extra_first_payment_price", 0)
        val driverRated = intent.getBooleanExtra("extra_is_rated", false)

        // Returning right after finish() keeps the listeners, coroutines and notification
        // container from being set up for a screen with no order.
        if (orderId == 0L) {
            finish()
            return
        }

        if (tariffId != -1) {
            binding.tariffImage.loadTariffImage(tariffId)
        }

        // Newlines in the string become spaces, so a text such as "A\nB" shows as "A B".
        binding.titleText.text = getString(R.string.order_finished_and_payment_cash_desc).replace("\n", " ")

        val service = regionsInteractor.getCachedService(cityId)
        val serviceType = service?.vehicleType
        // A city missing from the cache gives a null service, which selects the courier title the
        // same way as any non-TAXI vehicle type.
        binding.typeText.setText(
            when (serviceType) {
                VehicleType.TAXI -> R.string.title_driver
                else -> R.string.title_courier
            }
        )

        binding.rateBar.setOnRatingChangedListener(OrderRatingCallback(this, driverRated))
        binding.primaryButton.setOnClickListener(OrderButtonClickListener(this, OK))
        binding.secondaryButton.setOnClickListener(OrderButtonClickListener(this, CANCEL))

        CoroutineLauncher.launch(scope, null, null, LoadRatingCoroutine(this, null), 3)

        // The provider and listener are set on the bound view before the controller registers it
        // as a container for this activity.
        val notificationView = NotificationViewBinder.bind(this)
        appNotificationView = notificationView
        notificationView.setAppNotificationViewProvider(appNotificationViewProvider)
        appNotificationView?.setAppNotificationListener(SettingsTaskFactory(this, 4))
        appNotificationView?.let { appNotificationController.addContainer(it, this) }

        ViewUtils.applyInsets(binding.root, WindowInsetsPaddingHandler(this, 25))

        // Other payment types, such as cash or UNKNOWN, never show the tips list.
        val needTipsPayments = arrayOf(PaymentType.CARD, PaymentType.SBER_PAY, PaymentType.ACCOUNT)
        if (paymentType in needTipsPayments) {
            // Tips UI is shown only when the interactor has no order count for this order id.
            if (!orderTipsInteractor.hasOrderCountFor(orderId)) {
                binding.tipsLabel.isVisible = true
                binding.tipsRecyclerView.isVisible = true

                // City range options come first, each wrapped as TipAmount, then the TipHeader row
                // is appended. With three city options the list holds four items, and an empty
                // city list leaves only TipHeader.
                val range: List<TipItem> = citySettingsInteractor.getRangeOptions(cityId).map { TipAmount(it) } + TipHeader
                binding.tipsRecyclerView.adapter = RouteListAdapter(
                    this,
                    priceFormat,
                    cityId,
                    range,
                    ::onTipsSelected
                )
                // A horizontal, non-reversed layout makes the amounts scroll sideways in list
                // order.
                binding.tipsRecyclerView.layoutManager = LinearLayoutManager(
                    this,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                binding.tipsRecyclerView.addItemDecoration(
                    SpaceItemDecoration(0, resources.getDimensionPixelSize(R.dimen.padding_normal))
                )

                // The collection runs in the activity scope, so it ends when onDestroy cancels
                // that scope.
                FlowUtils.launchIn(
                    CollectingFlow(orderTipsInteractor.refreshTrigger, CollectTipsCoroutine(this, null), 4),
                    scope
                )
            }
        }
    }

    /**
     * A tapped amount is sent as this order's tips at once, the way OrderTipsFragment sends a typed
     * one; success refreshes the tips state, which hides the list (CollectTipsCoroutine). The
     * TipHeader row sends nothing.
     */
    fun onTipsSelected(tip: Any?) {
        if (tip !is TipAmount) return
        CoroutineLauncher.launch(scope) {
            // The repository call runs on the IO dispatcher, and the result is cast as nullable. A
            // null result and a non-OK result both fall to the error toast.
            val result = withContext(Dispatchers.IO) { orderTipsInteractor.repository.setTea(orderId, tip.value, false, 0) } as OperationResult?
            if (result?.isOk() == true) {
                orderTipsInteractor.refreshTrigger.emit(Unit)
            } else {
                Toast.makeText(this@NotificationOrderHasCompletedActivity, R.string.service_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        orderViewModel?.animator?.cancel()
        // Cancelling the scope stops the rating load, the refresh collection and any tip send
        // still in flight.
        scope.cancel()
    }

    /**
     * Returns Nothing, so it can stand on the right of the elvis in the view lookups. The message
     * names the missing view's resource.
     */
    private fun missingView(view: View, id: Int): Nothing =
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    /**
     * OK and CANCEL alias 0 and 1; they are passed to OrderButtonClickListener so the primary and
     * secondary buttons are told apart.
     */
    private companion object {
        private const val PRIMARY = 0
        private const val OK = PRIMARY

        private const val SECONDARY = 1
        private const val CANCEL = SECONDARY
    }
}
