/*
 * Shows one order on a confirmation screen before it is cancelled. onCreate takes its dependencies
 * from the app component, binds the layout by hand and lists the order passed in the intent. It
 * shows an acceleration block only when the order has no driver and the order's city has the
 * setting enabled. After that, a CancelOrderViewModel2 drives the screen: renderState draws its
 * CancelOrderState, and handleEvent either opens CancelOrderReasonActivity or closes the screen.
 * The cancel flow starts once per view model instance, guarded by its launched flag.
 */
package ru.seltetia.cydera.ui.screens.ordercancel

import ru.seltetia.cydera.R
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.ViewModelLazy
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import ru.seltetia.cydera.ui.view.FontableTextView
import unnamed.OrderListMode
import unnamed.ActivityFactoryProducer
import unnamed.AppComponent
import unnamed.AppNotificationViewProvider
import unnamed.BaseStateActivity
import unnamed.CancelApplicable
import unnamed.CancelNotApplicable
import unnamed.CancelOrderClickListener
import unnamed.CancelOrderOwnerProducer
import unnamed.CancelOrderState
import unnamed.CancelOrderViewModel2
import unnamed.CitySettingsCalculator
import unnamed.CityTimeZoneProvider
import unnamed.ComponentHolder2
import unnamed.DismissEvent
import unnamed.FactoryProducer
import unnamed.ClickListener2
import unnamed.IntentExtras
import unnamed.InternalOrderCarStatus
import unnamed.ItemBinding2
import unnamed.NotificationController
import unnamed.NotificationViewSource
import unnamed.OpenCancelReasonEvent
import unnamed.OrderCardCallbacks
import unnamed.CancelOrderBinding
import unnamed.PriceFormatter
import unnamed.trackActivity
import unnamed.ServiceFactory2
import unnamed.TgfOrder
import unnamed.UiEvent
import unnamed.ViewFinder

class CancelOrderActivity : BaseStateActivity() {

    /**
     * Holds the hand-built view binding. It is assigned in onCreate, and renderState reads it, so
     * the binding must exist before any state is rendered.
     */
    lateinit var binding: CancelOrderBinding
    lateinit var orderRepository: ServiceFactory2
    lateinit var orderAccelerationHelper: CitySettingsCalculator
    lateinit var timezoneProvider: CityTimeZoneProvider
    lateinit var appNotificationController: NotificationController
    lateinit var appNotificationViewProvider: AppNotificationViewProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        // Every lateinit dependency is assigned before super.onCreate, so the provide overrides
        // below can return them as soon as the base class runs. Reading a lateinit field before
        // assignment would throw UninitializedPropertyAccessException.
        val component = ComponentHolder2.getAppComponent().buildComponent()
        orderRepository = component.orderRepository as ServiceFactory2
        val appComponent = component.appComponent as AppComponent
        orderAccelerationHelper = appComponent.orderAccelerationHelperProvider.get() as CitySettingsCalculator
        timezoneProvider = appComponent.cityTimeZoneProviderProvider.get() as CityTimeZoneProvider
        appNotificationController = appComponent.appNotificationControllerProvider.get() as NotificationController
        appComponent.createNotificationViewDependency()
        appNotificationViewProvider = appComponent.createOrderFactory()
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.activity_cancel_order, null, false)

        // Fails fast when the inflated layout lacks a required view. The message names the missing
        // id's resource name, looked up through root's resources. Because it returns Nothing, it
        // can sit on the right of ?:, and each found view is then typed as non-null.
        fun missingView(root: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // The acceleration views are looked up inside accelerateRoot, not the whole layout. The
        // image and the two text views are only checked for presence and are not kept.
        val accelerateRoot = ViewFinder.findChildViewById(view, R.id.accelerate_root)
            ?: missingView(view, R.id.accelerate_root)
        val accelerateBackground = ViewFinder.findChildViewById(accelerateRoot, R.id.accelerate_background)
            ?: missingView(accelerateRoot, R.id.accelerate_background)
        ViewFinder.findChildViewById(accelerateRoot, R.id.cancel_order_image_view) as ImageView?
            ?: missingView(accelerateRoot, R.id.cancel_order_image_view)
        ViewFinder.findChildViewById(accelerateRoot, R.id.cancel_order_fontable_text_view) as FontableTextView?
            ?: missingView(accelerateRoot, R.id.cancel_order_fontable_text_view)
        ViewFinder.findChildViewById(accelerateRoot, R.id.find_address_manually_fontable_text_view) as FontableTextView?
            ?: missingView(accelerateRoot, R.id.find_address_manually_fontable_text_view)
        val accelerateButton = ViewFinder.findChildViewById(accelerateRoot, R.id.accelerate_button) as MaterialButton?
            ?: missingView(accelerateRoot, R.id.accelerate_button)
        val accelerateLayout = accelerateRoot as ConstraintLayout
        val accelerateBinding = ItemBinding2(accelerateLayout, accelerateBackground, accelerateButton, 15)
        val confirmButton = ViewFinder.findChildViewById(view, R.id.cancel_order_confirm_button) as MaterialButton?
            ?: missingView(view, R.id.cancel_order_confirm_button)
        val backButton = ViewFinder.findChildViewById(view, R.id.image_view) as MaterialButton?
            ?: missingView(view, R.id.image_view)
        val progress = ViewFinder.findChildViewById(view, R.id.chat_progress) as FrameLayout?
            ?: missingView(view, R.id.chat_progress)
        val recycler = ViewFinder.findChildViewById(view, R.id.recycler) as RecyclerView?
            ?: missingView(view, R.id.recycler)
        val subtitle = ViewFinder.findChildViewById(view, R.id.subtitle) as FontableTextView?
            ?: missingView(view, R.id.subtitle)
        val title = ViewFinder.findChildViewById(view, R.id.title) as FontableTextView?
            ?: missingView(view, R.id.title)
        val root = view as CardView
        binding = CancelOrderBinding(root, accelerateBinding, confirmButton, backButton, progress, recycler, subtitle, title)
        setContentView(root)
        trackActivity()

        (viewModelLazy.value as CancelOrderViewModel2).attach(this)

        // order info
        val order: TgfOrder? = IntentExtras.getParcelable(intent, "extra_order_object", TgfOrder::class.java)
        // The adapter gets a one-element list in CANCEL_ORDER_CONFIRM mode. With no order, the
        // recycler keeps its layout visibility and the screen is dismissed further down.
        if (order != null) {
            (binding.viewRecycler as RecyclerView).visibility = View.VISIBLE
            (binding.viewRecycler as RecyclerView).layoutManager = LinearLayoutManager(this)
            (binding.viewRecycler as RecyclerView).adapter =
                OrderCardCallbacks(this, timezoneProvider, null, null, null).apply {
                    mode = OrderListMode.CANCEL_ORDER_CONFIRM
                    submitOrders(listOf(order))
                }
        }

        (binding.viewBtnConfirm as MaterialButton).setOnClickListener(CancelOrderClickListener(this, 0))
        (binding.viewBtnBack as MaterialButton).setOnClickListener(CancelOrderClickListener(this, 1))

        // order acceleration
        if (order != null && order.driver == null &&
            orderAccelerationHelper.isSettingEnabled(order.cityId)
        ) {
            ((binding.viewAccelerate as ItemBinding2).rootView as ConstraintLayout).visibility = View.VISIBLE
            ((binding.viewAccelerate as ItemBinding2).actionView as MaterialButton)
                .setOnClickListener(ClickListener2(3, order, this))
        } else {
            ((binding.viewAccelerate as ItemBinding2).rootView as ConstraintLayout).visibility = View.GONE
        }

        // launch cancel flow if not already launched
        val viewModel = viewModelLazy.value as CancelOrderViewModel2
        // A ViewModel from ViewModelLazy survives configuration changes. Because of that, launched
        // stops a recreated activity from starting the cancel request again or sending another
        // dismiss.
        if (!viewModel.launched) {
            viewModel.launched = true
            if (order != null) {
                viewModel.order = order
                // The order is stored on the view model before startCancelOrder is called, so the
                // flow starts with the order that was passed to this screen.
                viewModel.startCancelOrder()
            } else {
                // Without an order there is nothing to show. The screen closes through a
                // DismissEvent, which handleEvent answers with finish().
                viewModel.sendEvent(DismissEvent.INSTANCE)
            }
        }
    }

    /**
     * Hands the injected notification controller and view provider to the base class.
     */
    override fun provideAppNotificationController(): NotificationController = appNotificationController
    override fun provideAppNotificationViewProvider(): NotificationViewSource = appNotificationViewProvider

    /**
     * Maps a CancelOrderState onto the views, and progress visibility follows isProgressVisible.
     * For a CancelApplicable type, the subtitle puts the amount, formatted in t.unit, into a
     * message. If the car status is an InternalOrderCarStatus, it uses cancel_free_message; any
     * other status uses cancel_fee_message. CancelNotApplicable shows its own title and hides the
     * subtitle.
     */
    override fun renderState(state: Any) {
        val s = state as CancelOrderState
        with(binding) {
            (viewFullscreenProgress as FrameLayout).visibility = if (s.isProgressVisible) View.VISIBLE else View.GONE
            when (val t = s.cancellationType) {
                CancelNotApplicable.INSTANCE -> {
                    (viewTvTitle as FontableTextView).setText(R.string.cancel_not_applicable_title)
                    (viewTvSubtitle as FontableTextView).visibility = View.GONE
                }
                is CancelApplicable -> {
                    (viewTvTitle as FontableTextView).setText(R.string.cancel_applicable_title)
                    (viewTvSubtitle as FontableTextView).visibility = View.VISIBLE
                    (viewTvSubtitle as FontableTextView).text = when (t.carStatus) {
                        is InternalOrderCarStatus ->
                            getString(
                                R.string.cancel_free_message,
                                PriceFormatter(this@CancelOrderActivity, t.unit, t.amount).format2()
                            )
                        else ->
                            getString(
                                R.string.cancel_fee_message,
                                PriceFormatter(this@CancelOrderActivity, t.unit, t.amount).format2()
                            )
                    }
                }
                // A null cancellation type leaves the title and subtitle as they were last drawn.
                null -> Unit
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    /**
     * Events other than the two handled here are ignored.
     */
    override fun handleEvent(event: UiEvent) {
        when (event) {
            is OpenCancelReasonEvent -> {
                // Opens the reason screen with the order id and service taken from the event.
                startActivity(
                    Intent(this, CancelOrderReasonActivity::class.java)
                        .putExtra("extra_order_id", event.orderId)
                        .putExtra("extra_tgf_service", event.tgfService as Parcelable?)
                )
                // Sets RESULT_OK so the caller learns that cancellation moved on. The activity
                // then finishes, so Back does not return to this confirmation screen.
                setResult(Activity.RESULT_OK)
                finish()
            }
            DismissEvent.INSTANCE -> finish()
        }
    }

    /**
     * Creates the view model on the first read of value, using the activity's store, factory and
     * extras producers. It is first read in onCreate after super.onCreate, once the activity can
     * supply them.
     */
    val viewModelLazy = ViewModelLazy(
        CancelOrderViewModel2::class,
        CancelOrderOwnerProducer(this, 0),
        FactoryProducer(ActivityFactoryProducer(this, 1), 1),
        CancelOrderOwnerProducer(this, 1)
    )

    companion object {}
}
