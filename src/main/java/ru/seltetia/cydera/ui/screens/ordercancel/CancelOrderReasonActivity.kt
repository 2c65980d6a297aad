/*
 * Lets the user pick a reason for cancelling an order from a grid of icons. onCreate wires the
 * dependencies, binds the layout and sizes the grid by orientation and a boolean resource. It then
 * attaches a CancelOrderViewModel. Only on the view model's first start does it read the order id
 * from the intent and take that order's cached reasons from the interactor. Those reasons become
 * MenuItemModel entries and are pushed into state, and renderState copies them into the adapter. A
 * tapped reason goes to onReasonSelected, and a ShowReasonDialogEvent opens a text-input dialog
 * that is built once and released in onDestroy.
 */
package ru.seltetia.cydera.ui.screens.ordercancel

import ru.seltetia.cydera.R
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelLazy
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.ui.view.FontableTextView
import unnamed.ActionRunner
import unnamed.ActiveServiceTracker
import unnamed.ClickDispatcher4
import unnamed.ActivityFactoryProducer
import unnamed.AppComponent
import unnamed.AppNotificationViewProvider
import unnamed.AppRestarter
import unnamed.BaseStateActivity
import unnamed.CallHandler
import unnamed.CancelOrderOwnerProducer
import unnamed.CancelOrderReasonState
import unnamed.CancelOrderViewModel
import unnamed.CancelReason
import unnamed.ComponentHolder2
import unnamed.DismissEvent
import unnamed.FabGroup
import unnamed.FactoryProducer
import unnamed.IntentExtras
import unnamed.MenuItemModel
import unnamed.NotificationController
import unnamed.NotificationViewSource
import unnamed.NumberUtils
import unnamed.ReasonsAdapter
import unnamed.trackActivity
import unnamed.TypedWrapper
import unnamed.ServiceFactory2
import unnamed.ServiceType
import unnamed.ShowReasonDialogEvent
import unnamed.UiEvent
import unnamed.ViewFinder

class CancelOrderReasonActivity : BaseStateActivity() {

    lateinit var binding: FabGroup
    lateinit var orderRepository: ServiceFactory2
    lateinit var appNotificationController: NotificationController
    lateinit var appNotificationViewProvider: AppNotificationViewProvider
    var reasonsAdapter: ReasonsAdapter? = null
    var cancelDialog: CallHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val component = ComponentHolder2.getAppComponent().buildComponent()
        orderRepository = component.repository as ServiceFactory2
        val appComponent = component.appComponent as AppComponent
        appNotificationController = appComponent.appNotificationControllerProvider.get() as NotificationController
        appComponent.createNotificationViewDependency()
        appNotificationViewProvider = appComponent.createOrderFactory()
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.activity_cancel_order_reason, null, false)

        // Same fail-fast helper as on the confirmation screen. Here it closes over view instead of
        // taking a root parameter.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val backButton = ViewFinder.findChildViewById(view, R.id.image_view) as MaterialButton?
            ?: missingView(R.id.image_view)
        val progress = ViewFinder.findChildViewById(view, R.id.chat_progress) as FrameLayout?
            ?: missingView(R.id.chat_progress)
        val recycler = ViewFinder.findChildViewById(view, R.id.recycler_view) as RecyclerView?
            ?: missingView(R.id.recycler_view)
        // The title and subtitle are only checked for presence. Their text comes from the layout.
        ViewFinder.findChildViewById(view, R.id.subtitle) as FontableTextView?
            ?: missingView(R.id.subtitle)
        ViewFinder.findChildViewById(view, R.id.title) as FontableTextView?
            ?: missingView(R.id.title)
        val root = view as ConstraintLayout
        binding = FabGroup(2, root, backButton, progress, recycler)
        setContentView(root)
        trackActivity()

        // recycler setup
        val context: Context? = GfApplication.appContext
        // Works out the grid's column count. Portrait always gets 2 columns. In landscape it is 4
        // when readBoolResource returns true and 3 otherwise.
        var columns = 2
        if (AppRestarter.readBoolResource()) {
            if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                columns = 4
            }
        } else if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            columns = 3
        }
        (binding.viewButton as MaterialButton).setOnClickListener(ClickDispatcher4(this, 10))
        val value = viewModelLazy.value as CancelOrderViewModel
        // The adapter forwards a selection straight to the view model. It is created before
        // attach, so any state rendered after attaching finds it instead of taking the null branch
        // in renderState.
        reasonsAdapter = ReasonsAdapter(value::onReasonSelected)
        (binding.viewRecycler as RecyclerView).layoutManager = GridLayoutManager(this, columns)
        (binding.viewRecycler as RecyclerView).adapter = reasonsAdapter

        // observe state & events
        (viewModelLazy.value as CancelOrderViewModel).attach(this)

        val viewModel = viewModelLazy.value as CancelOrderViewModel

        // getLongExtra defaults to 0. As a result, a missing extra and an id of 0 both become
        // null.
        val orderId = intent.getLongExtra("extra_order_id", 0L).takeIf { it != 0L }
        val tgfService: ServiceType? = IntentExtras.getParcelable(intent, "extra_tgf_service", ServiceType::class.java)

        // started keeps a recreated activity from reloading the reasons and resending dismiss. The
        // view model survives configuration changes.
        if (!viewModel.started) {
            viewModel.started = true
            viewModel.orderId = orderId
            // Dismissing does not stop this block. With a null id it still goes on and publishes
            // an empty reason list.
            if (orderId == null) viewModel.sendEvent(DismissEvent.INSTANCE)

            if (tgfService == null) {
                ActiveServiceTracker.currentServiceId
            }

            val currentState = viewModel.currentState() as CancelOrderReasonState
            val id = viewModel.orderId
            val reasons = if (id != null) {
                val interactor = viewModel.cancelOrderInteractor
                val reasonsMap = interactor.cancelOrderReasons
                // The lookup holds the map's own monitor. An id with no entry gives an empty list,
                // which leaves the grid empty.
                val items: List<CancelReason> = synchronized(reasonsMap) {
                    interactor.cancelOrderReasons[id] ?: emptyList()
                }
                items.map { item ->
                    MenuItemModel(
                        item.id,
                        item.name,
                        // reasons flagged with bit 1 always use the generic icon
                        if (NumberUtils.isBitSet(1, item.options)) {
                            // The same options bit is also passed as the model's last argument.
                            // That argument is true exactly when the generic icon is forced.
                            R.drawable.ic_cancel_order_reason_other
                        } else {
                            // An icon name outside this list gives a null drawable instead of an
                            // error.
                            when (item.icon) {
                                "trolley" -> R.drawable.ic_cancel_order_reason_trolley
                                "calendar" -> R.drawable.ic_cancel_order_reason_calendar
                                "pin" -> R.drawable.ic_cancel_order_reason_pin
                                "home" -> R.drawable.ic_cancel_order_reason_home
                                "alarm" -> R.drawable.ic_cancel_order_reason_alarm
                                "coins" -> R.drawable.ic_cancel_order_reason_coins
                                "other" -> R.drawable.ic_cancel_order_reason_other
                                "car_qws" -> R.drawable.ic_cancel_order_reason_car_qws
                                else -> null
                            }
                        },
                        NumberUtils.isBitSet(1, item.options)
                    )
                }
            } else {
                emptyList()
            }

            // Only reasons is replaced. copy keeps every other field of the current state,
            // including progress.
            viewModel.updateState(currentState.copy(reasons = reasons))
        }
    }

    /**
     * Redraws progress and the whole reason list from the state.
     */
    override fun renderState(state: Any) {
        val s = state as CancelOrderReasonState
        (binding.viewFullscreenProgress as FrameLayout).visibility =
            if (s.isProgressVisible) View.VISIBLE else View.GONE
        val adapter = reasonsAdapter
        if (adapter != null) {
            // Replaces the adapter's items in place and then refreshes the whole list. Before the
            // adapter exists, only progress is updated.
            val items = adapter.items
            items.clear()
            items.addAll(s.reasons)
            adapter.notifyDataSetChanged()
        }
    }

    override fun handleEvent(event: UiEvent) {
        when (event) {
            is ShowReasonDialogEvent -> {
                // The input dialog is built on the first ShowReasonDialogEvent. Later events reuse
                // the same instance.
                if (cancelDialog == null) {
                    val builder = TypedWrapper(CallHandler(this), 28)
                    builder.setButtonText(R.string.cancel_reason_button)
                    builder.setHintFromResource(R.string.cancel_reason_hint)
                    builder.setNegativeButton(R.string.action_send, ActionRunner(this, 10))
                    TypedWrapper.setTitleFromResource(builder, R.string.action_back)
                    cancelDialog = builder.buildInputDialog()
                }
                cancelDialog?.stop()
            }
            DismissEvent.INSTANCE -> finish()
        }
    }

    override fun provideAppNotificationController(): NotificationController = appNotificationController
    override fun provideAppNotificationViewProvider(): NotificationViewSource = appNotificationViewProvider

    val viewModelLazy = ViewModelLazy(
        CancelOrderViewModel::class,
        CancelOrderOwnerProducer(this, 0),
        FactoryProducer(ActivityFactoryProducer(this, 2), 2),
        CancelOrderOwnerProducer(this, 1)
    )

    /**
     * Releases the dialog after the base teardown. If the dialog was never built, the field is
     * null and nothing happens.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelDialog?.release()
    }

    companion object {}
}
