package ru.seltetia.cydera.ui.view.main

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

/**
 * Shortcut button showing how many active orders there are. It hides when there are none, and on
 * the radar screen when there is only one.
 */
class ActiveOrdersShortcutView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
) : FrameLayout(context, attrs, INITIAL_STATE) {

    lateinit var activeOrdersInteractor: ActiveOrdersInteractor

    lateinit var activeOrdersDiffWatcher: ActiveOrdersDiffWatcher

    internal val binding: FabGroup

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

    private var scope = CoroutineScopes.newScope()

    companion object {
        private const val INITIAL_STATE = 0
    }

    init {
        // Both the orders-state flow and the diff flow are collected in [scope]. Each emission
        // only triggers a recount.
        val root = LayoutInflater.from(context).inflate(2131493259, this, false)
        addView(root)

        // Each required child is looked up explicitly. A missing one throws with its resource
        // name. The ImageView is only checked, not kept.
        val card = ViewFinder.findChildViewById(root, 2131297141) as CardView?
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131297141))
        ViewFinder.findChildViewById(root, 2131297142) as ImageView?
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131297142))
        val background = ViewFinder.findChildViewById(root, 2131297143)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131297143))
        val countText = ViewFinder.findChildViewById(root, 2131297144) as FontableTextView?
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131297144))
        binding = FabGroup(12, root as FrameLayout, card, background, countText)

        // Dependencies are pulled from the component holder at construction, so that component
        // must exist before this view is inflated.
        val component = ComponentHolder.getAppComponent() as AppComponent
        activeOrdersInteractor = component.activeOrdersInteractorProvider.get() as ActiveOrdersInteractor
        activeOrdersDiffWatcher = component.activeOrdersDiffWatcherProvider.get() as ActiveOrdersDiffWatcher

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
        if (!scope.isActive) {
            scope = CoroutineScopes.newScope()
            collectOrders()
        }

        // Recount on every attach so that the visibility matches the current list.
        updateCountVisibility()
    }

    // region Показ/скрытие кнопки/подсчет

    /**
     * Подсчитываем кол-во активных заказов
     */
    private fun onActiveOrdersDiffsChanged(diff: ActiveOrdersDiffEntity) {
        updateCountVisibility()
    }

    /**
     * Count 0 makes the view GONE. The count label uses a plural string with the count as its
     * argument.
     */
    fun updateCountVisibility() {
        val activeOrders = ActiveOrdersInteractor.activeOrders
        val count = activeOrders.size
        // The `is` check only matches when the view's context is the RadarActivity itself, not a
        // wrapper around it.
        val isEven = count > 0 && when (context is RadarActivity) {
            true -> count > 1 // На радаре показываем, только если заказов больше одного
            false -> true
        }

        when {
            isEven -> {
                // This flag gates only showing. Hiding always applies.
                if (isVisibleOnCount) {
                    visibility = View.VISIBLE
                }

                (binding.label as FontableTextView).text = resources.getQuantityString(2131755026, count, count)
            }

            else -> visibility = View.GONE
        }
    }

    // endregion

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.cancel()
        // The popup window is dismissed with the view so it is not left on screen after detach.
        popup?.popup?.popupWindow?.dismiss()
    }

    /**
     * The id is stored even when there is no popup. The adapter is redrawn only when the tapped id
     * actually changes.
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
