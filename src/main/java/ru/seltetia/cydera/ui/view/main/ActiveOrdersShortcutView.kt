/*
 * Floating button that shows how many orders are active and hides itself when there are none. On
 * creation it inflates its layout and fails fast if a required child view is missing. It then
 * takes the active-orders interactor and diff watcher from the app component and starts collecting
 * their flows in a coroutine scope. Every emission and every attach recomputes the count from the
 * static ActiveOrdersInteractor.activeOrders list. Detaching cancels the scope and tears down the
 * popup, and the next attach builds a fresh scope and collects again.
 */
package ru.seltetia.cydera.ui.view.main

import ru.seltetia.cydera.R
import unnamed.AppComponent
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.onEach
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.view.FontableTextView
import androidx.core.view.ViewCompat
import unnamed.ActiveOrdersDiffEntity
import unnamed.ActiveOrdersDiffWatcher
import unnamed.ActiveOrdersInteractor
import unnamed.ActiveOrdersPopup

import unnamed.ClickListener2
import unnamed.ComponentHolder
import unnamed.CoroutineScopes
import unnamed.DensityUtils
import unnamed.FabGroup
import unnamed.TgfOrder
import unnamed.ViewFinder

class ActiveOrdersShortcutView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
) : FrameLayout(context, attrs, INITIAL_STATE) {

    lateinit var activeOrdersInteractor: ActiveOrdersInteractor

    lateinit var activeOrdersDiffWatcher: ActiveOrdersDiffWatcher

    internal val binding: FabGroup

    /**
     * Orders popup, if one exists. Detaching dismisses its window and clears this reference.
     */
    var popup: ActiveOrdersPopup? = null

    var onOrderClickListener: ((TgfOrder) -> Unit)? = null

    /**
     * Отслеживаемый заказ
     */
    var trackingOrderId: Long? = null

    /**
     * Можно ли показывать кнопку при наличии заказов
     */
    private val isVisibleOnCount: Boolean = true

    /**
     * Replaced, not reused, after a detach: a cancelled scope cannot run new collectors, so
     * onAttachedToWindow checks isActive and creates a new one.
     */
    private var scope = CoroutineScopes.newScope()

    companion object {
        private const val INITIAL_STATE = 0
    }

    init {
        // Both the orders-state flow and the diff flow are collected in [scope]. Each emission
        // only triggers a recount.
        val root = LayoutInflater.from(context).inflate(R.layout.view_active_orders_shortcut, this, false)
        addView(root)

        val card = ViewFinder.findChildViewById(root, R.id.view_et_inn) as CardView?
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.view_et_inn))
        ViewFinder.findChildViewById(root, R.id.view_et_company_name) as ImageView?
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.view_et_company_name))
        val background = ViewFinder.findChildViewById(root, R.id.active_orders_shortcut_view_background)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.active_orders_shortcut_view_background))
        val countText = ViewFinder.findChildViewById(root, R.id.count_text) as FontableTextView?
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.count_text))
        // Only the card, background and count text are handed on. The image view at
        // view_et_company_name is looked up just to make sure it exists.
        binding = FabGroup(12, root as FrameLayout, card, background, countText)

        val component = ComponentHolder.getAppComponent() as AppComponent
        activeOrdersInteractor = component.activeOrdersInteractorProvider.get() as ActiveOrdersInteractor
        activeOrdersDiffWatcher = component.activeOrdersDiffWatcherProvider.get() as ActiveOrdersDiffWatcher

        // An elevation of 10dp, converted to pixels for the current density.
        ViewCompat.setElevation(background, DensityUtils.dpToPx(10f).toFloat())
        setOnClickListener(ClickListener2(0, this, context))

        collectOrders()
    }

    private fun collectOrders() {
        (activeOrdersInteractor as ActiveOrdersInteractor).ordersState
                .onEach { updateCountVisibility() }
                .launchIn(scope)

        activeOrdersDiffWatcher.diffs
                .onEach(::onActiveOrdersDiffsChanged)
                .launchIn(scope)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) {
            return
        }
        // This is true only after a detach cancelled the scope. On the first attach the collectors
        // started in init are still running, so they are not started twice.
        if (!scope.isActive) {
            scope = CoroutineScopes.newScope()
            collectOrders()
        }

        // Recount on attach in case orders changed while the view was detached and nothing was
        // being collected.
        updateCountVisibility()
    }

    // region Показ/скрытие кнопки/подсчет

    /**
     * Подсчитываем кол-во активных заказов
     */
    private fun onActiveOrdersDiffsChanged(diff: ActiveOrdersDiffEntity) {
        updateCountVisibility()
    }

    fun updateCountVisibility() {
        val activeOrders = ActiveOrdersInteractor.activeOrders
        val count = activeOrders.size
        // The button needs at least one order, and inside RadarActivity at least two. For example,
        // one order shows it elsewhere but hides it on the radar, while three show it everywhere
        // with the plural text for 3.
        val isEven = count > 0 && when (context is RadarActivity) {
            true -> count > 1 // На радаре показываем, только если заказов больше одного
            false -> true
        }

        when {
            isEven -> {
                if (isVisibleOnCount) {
                    visibility = View.VISIBLE
                }

                (binding.label as FontableTextView).text = resources.getQuantityString(R.plurals.active_orders_count, count, count)
            }

            else -> visibility = View.GONE
        }
    }

    // endregion

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here stops both collectors, so a detached view no longer reacts to order
        // changes until it is attached again.
        scope.cancel()
        popup?.popup?.popupWindow?.dismiss()
        // Its scope goes too, with the app-state collector that holds it; the next tap builds a new popup.
        popup?.dataScope?.cancel()
        popup = null
    }

    /**
     * Remembers the tracked order. If the popup's list adapter exists and holds a different
     * lastTapId, it redraws every row so they reflect the new id.
     */
    fun setTrackingOrder(orderId: Long) {
        trackingOrderId = orderId
        popup?.ordersAdapter?.apply {
            if (lastTapId != orderId) {
                lastTapId = orderId
                notifyDataSetChanged()
            }
        }
    }
}
