/*
 * An ItemTouchHelper callback for the payment selection list that lets card payments be swiped
 * left. While a card row is being swiped, it paints a colored strip and a tinted delete icon in
 * the space the row leaves. When a card row is swiped away, the card id is stored as the
 * presenter's pending payment and its name, or else its PAN, is shown as the subtitle. Each method
 * looks up the row's payment again by adapter position.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity

class SwipeToDeleteCallback(
    private val activity: OrderPaymentActivity
) : ItemTouchHelper.Callback() {

    private val startMargin = activity.resources.getDimension(2131166660).toInt()
    private val iconSize = activity.resources.getDimension(2131166661).toInt()
    private val backgroundPaint = Paint().apply {
        color = activity.getColor(2131100658)
    }
    /**
     * mutate() lets the color filter tint this copy without changing other users of the same
     * drawable.
     */
    private val deleteIcon: Drawable? = DrawableLoader.loadDrawable(activity, 2131231110)?.mutate()?.apply {
        colorFilter = PorterDuffColorFilter(
            activity.getColor(2131100659),
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Allows no drag at all, and allows a left swipe only for rows holding a CardPaymentMethod.
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val position = viewHolder.absoluteAdapterPosition
        // getOrNull turns an out-of-range position, including NO_POSITION (-1), into null, which
        // makes the row not swipeable.
        val payment = activity.presenter.payments.getOrNull(position) as? PaymentEntity
        val swipeFlags = if (payment?.paymentInfo is CardPaymentMethod) ItemTouchHelper.LEFT else 0
        return makeMovementFlags(0, swipeFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val position = viewHolder.absoluteAdapterPosition
            val payment = activity.presenter.payments.getOrNull(position) as? PaymentEntity
            if (payment?.paymentInfo is CardPaymentMethod) {
                val itemView = viewHolder.itemView
                // For example, top 100 and bottom 300 give centerY 200.
                val centerY = (itemView.bottom - itemView.top) / 2 + itemView.top

                // dX is negative on a left swipe. With right 1080 and dX -200, the strip spans x
                // from 880 to 1080.
                c.drawRect(
                    RectF(
                        itemView.right + dX,
                        itemView.top.toFloat(),
                        itemView.right.toFloat(),
                        itemView.bottom.toFloat()
                    ),
                    backgroundPaint
                )

                deleteIcon?.let {
                    // For example, right 1080, margin 48, icon size 64 and centerY 200 give bounds
                    // of (968, 168, 1032, 232).
                    val iconRight = itemView.right - startMargin
                    val halfIcon = iconSize / 2
                    it.setBounds(iconRight - iconSize, centerY - halfIcon, iconRight, halfIcon + centerY)
                    it.draw(c)
                }
            }
        }
        // Runs on every draw, so the base class still moves the row by dX after the background is
        // painted.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (direction == ItemTouchHelper.LEFT) {
            val position = viewHolder.absoluteAdapterPosition
            val presenter = activity.presenter
            val payment = presenter.payments.getOrNull(position) as? PaymentEntity
            val paymentInfo = payment?.paymentInfo
            // A non-card row snaps back through notifyItemChanged. A card row is not re-bound
            // here.
            if (paymentInfo != null && paymentInfo is CardPaymentMethod) {
                val card = paymentInfo.card
                presenter.pendingPaymentId = card.id
                // Falls back to the PAN when the card name is null or empty.
                val displayName = card.name.takeIf { !it.isNullOrEmpty() } ?: card.pan
                presenter.viewState.setSubtitle(displayName)
            } else {
                activity.adapter.notifyItemChanged(position)
            }
        }
    }
}
