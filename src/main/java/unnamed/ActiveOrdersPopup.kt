/*
 * Shows a popup listing the user's active orders, drawn as a speech balloon and sized from the
 * display. The constructor builds the popup, takes the orders interactor, foreground tracker and
 * time zone provider from the app component, wires the adapter into a height-capped list, and
 * starts collecting app lifecycle states on dataScope. Each lifecycle change calls
 * syncPopupVisibility. That method keeps at most one refresh job running while the app is in the
 * foreground, orders exist and the popup window is showing, and cancels the job otherwise.
 * updateOrders switches the content between an empty-state message and the filled list.
 */
package unnamed

import ru.seltetia.cydera.R
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.facebook.shimmer.ShimmerFrameLayout
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.view.CustomRecyclerView
import ru.seltetia.cydera.ui.view.MMessageBox

class ActiveOrdersPopup(context: Context, @JvmField val on_order_click: FunctionDispatcher) {

  @JvmField var pendingJob: CoroutineJob? = null
  @JvmField var refreshJob: CoroutineJob? = null
  @JvmField val popupWidth: Int
  @JvmField val popup: PopupHelper
  @JvmField val recyclerView: CustomRecyclerView
  @JvmField val contentView: View
  @JvmField val errorView: View
  @JvmField val messageBox: MMessageBox
  @JvmField val uiScope: CoroutineScope
  @JvmField val dataScope: CoroutineScope
  @JvmField var lastUpdateId: Long = -1
  private lateinit var activeOrdersInteractor: ActiveOrdersInteractor
  private lateinit var appLifecycleObservable: ForegroundTracker
  private lateinit var timezoneProvider: CityTimeZoneProvider
  @JvmField val ordersAdapter: OrdersAdapter

  init {
    val deviceSize = Point()
    val metrics = Resources.getSystem().displayMetrics
    deviceSize.x = metrics.widthPixels
    deviceSize.y = metrics.heightPixels

    // Sizes come from the whole display's system metrics. A 1080 px wide screen gives a 972 px
    // popup, and a 1920 px tall screen caps the list at 960 px.
    popupWidth = (deviceSize.x * 0.9).toInt()
    val maxRecyclerHeight = (deviceSize.y * 0.5).toInt()

    popup =
        PopupHelper(context, R.layout.popup_active_orders).apply {
          focusable = true
          animationStyle = R.style.Balloon_PopUpAnim
          width = popupWidth
          dimBackgroundOnShow = true
        }

    val popupView = popup.contentView

    recyclerView = popupView.findViewById(R.id.activeOrdersItems)
    val loadingView: ShimmerFrameLayout = popupView.findViewById(R.id.loadingView)
    contentView = popupView.findViewById(R.id.contentView)
    errorView = popupView.findViewById(R.id.errorView)
    messageBox = popupView.findViewById(R.id.popupMessageBox)

    // View work uses the main scope. Lifecycle collection and refreshes use dataScope, built from
    // a new job from DispatcherProvider plus DispatcherHolder.io.
    uiScope = CoroutineScopes.mainScope()
    dataScope = CoroutineScopes.scopeOf(DispatcherProvider.newJob() + DispatcherHolder.io)

    // Dependencies are taken from the application component
    val component = ComponentHolder.getAppComponent()
    // These lateinit fields must be set here, before the adapter and the lifecycle collection
    // below read them. Reading them earlier throws UninitializedPropertyAccessException.
    activeOrdersInteractor = component.activeOrdersInteractorProvider.get() as ActiveOrdersInteractor
    appLifecycleObservable = component.appLifecycleObservableProvider.get() as ForegroundTracker
    timezoneProvider = component.cityTimeZoneProviderProvider.get() as CityTimeZoneProvider

    val balloonBuilder = BalloonDrawableFactory.create(context, TooltipGravity.TOP_CENTER)
    val balloonBackgroundColor = context.getColor(R.color.primaryColor)
    val balloonCornerRadius = context.resources.getDimension(R.dimen.default_corner_radius).toInt()
    val balloonArrowSize = DensityUtils.dpToPx(12f)
    val shadowRadius = context.resources.getDimension(R.dimen.card_shadow_margin)
    val shadowMarginX = context.resources.getDimension(R.dimen.card_margin).toInt()
    val shadowMarginY = context.resources.getDimension(2131165715).toInt()

    // The drawable is configured before build() so the popup background gets the primary color,
    // the corner radius, a 12 dp arrow and the shadow insets.
    val target = balloonBuilder.drawable as BubbleDrawable
    target.paint.color = balloonBackgroundColor
    target.cornerRadius = balloonCornerRadius
    target.arrowSize = balloonArrowSize
    target.shadowRadius = shadowRadius
    target.insetX = shadowMarginX
    target.insetY = shadowMarginY

    popupView.background = balloonBuilder.build()
    // Measuring with UNSPECIFIED gives the content its natural size before the popup is first
    // shown.
    popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

    popup.dimmer = ActionRunner(this, 2)

    // The adapter needs timezoneProvider, so it is created only after the dependencies above are
    // assigned.
    ordersAdapter = OrdersAdapter(context, timezoneProvider, FunctionDispatcher(this, 2)::invoke, null, null)
    ordersAdapter.mode = ActiveOrdersMode.ACTIVE_ORDERS_POPUP

    recyclerView.set_max_height(maxRecyclerHeight)
    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.adapter = ordersAdapter

    val lifecycleStates = appLifecycleObservable.stateFlow
    val onStateChanged =
        FunctionReferenceAdapter(
            2,
            this,
            ActiveOrdersPopup::class.java,
            "onAppLifecycleStateChanged",
            "onAppLifecycleStateChanged(Ltgf/core/common/lifecycle/AppLifecycleState;)V",
            4,
            4)
    // Every state the tracker emits calls onAppLifecycleStateChanged on dataScope, which re-checks
    // whether refreshing should run.
    FlowUtils.launchIn(CollectingFlow(lifecycleStates, onStateChanged, 4), dataScope)
  }

  fun getActiveOrdersInteractor(): ActiveOrdersInteractor = activeOrdersInteractor

  /** Called through the lifecycle flow's method reference: the refresh follows the app's state. */
  private fun onAppLifecycleStateChanged(state: AppLifecycleState) {
    syncPopupVisibility()
  }

  /**
   * For an empty list, shows STATE_EMPTY, hides the list and launches EmptyOrdersLambda on
   * uiScope. Otherwise, submits only the TgfOrder elements and scrolls back to the top, so
   * elements of any other type are dropped silently.
   */
  fun updateOrders(orders: List<*>) {
    if (orders.isEmpty()) {
      messageBox.showState("STATE_EMPTY")
      recyclerView.visibility = View.GONE
      CoroutineLauncher.launch(uiScope, null, null, EmptyOrdersLambda(this, null), 3)
    } else {
      messageBox.hide()
      recyclerView.visibility = View.VISIBLE
      ordersAdapter.submitOrders(orders.filterIsInstance<TgfOrder>())
      recyclerView.scrollToPosition(0)
    }
  }

  fun syncPopupVisibility() {
    val isForeground = appLifecycleObservable.stateFlow.value == AppLifecycleState.FOREGROUND

    // Refreshing needs three things: the app is in the foreground, the interactor's current orders
    // collection is not empty, and the popup window exists and is showing.
    if (isForeground &&
        !((getActiveOrdersInteractor() as ActiveOrdersInteractor).ordersState.value as Collection<*>)
            .isEmpty()) {
      val popupWindow = popup.popupWindow
      if (popupWindow != null && popupWindow.isShowing) {
        // An active refresh job is left running, so repeated lifecycle events never start a second
        // one.
        if (refreshJob?.isActive == true) {
          return
        }
        refreshJob = CoroutineLauncher.launch(dataScope, null, null, OrdersRefreshLambda(this, null), 3)
        return
      }
    }
    // This is reached when any of the three conditions fails. The cancel does nothing when no job
    // was ever started.
    refreshJob?.cancel(null)
  }
}
