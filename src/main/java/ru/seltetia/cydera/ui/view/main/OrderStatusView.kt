/*
 * Shows an order's status as a short colored label, choosing text, background drawable and text
 * color together from the type of the order's status. set takes the first matching case, so a
 * status that fits several cases gets the earliest one. A canceled order wins over every other
 * case.
 */
package ru.seltetia.cydera.ui.view.main

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import unnamed.CanceledStatus
import unnamed.InternalOrderCarState
import unnamed.InternalOrderCarStatus
import unnamed.InternalOrderState
import unnamed.OrderStatusInfo
import unnamed.TgfOrder

class OrderStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): FontableTextView(context, attrs, 0) {

    init {
        // getDimension already returns pixels, so the size is passed as px to avoid scaling it a
        // second time.
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.order_status_view_text_size)
        )

        if (isInEditMode) {
            setText(R.string.order_found)
            setBackgroundResource(R.drawable.order_status_success_bg)
            setTextColor(context.getColor(R.color.success3))
        }
    }

    /**
     * status and originStatus hold the same value.
     */
    fun set(order: TgfOrder) {
        val status = order.status
        val originStatus = order.status
        when {
            // Checked first, so a paid cancellation shows as canceled whatever its status type.
            status is CanceledStatus ||
            order.isPaidCancellation -> {
                setText(R.string.order_status_canceled)
                setBackgroundResource(R.drawable.order_status_canceled_bg)
                setTextColor(context.getColor(R.color.negative3))
            }

            originStatus is InternalOrderCarState -> {
                setText(R.string.order_status_moving)
                setBackgroundResource(R.drawable.order_status_in_progress_bg)
                setTextColor(context.getColor(R.color.info3))
            }

            originStatus is OrderStatusInfo -> {
                setText(R.string.order_status_waiting)
                setBackgroundResource(R.drawable.order_status_in_progress_bg)
                setTextColor(context.getColor(R.color.info3))
            }

            originStatus is InternalOrderCarStatus -> {
                setText(R.string.order_status_waiting_call)
                setBackgroundResource(R.drawable.order_status_success_waiting_call_bg)
                setTextColor(context.getColor(R.color.success_waiting_call))
            }

            // Checked after the specific types above, so those keep their own labels even if they
            // also report being in progress.
            originStatus.isInProgress() -> {
                setText(R.string.order_status_in_progress)
                setBackgroundResource(R.drawable.order_status_in_progress_bg)
                setTextColor(context.getColor(R.color.info3))
            }

            originStatus is InternalOrderState -> {
                setText(R.string.order_found)
                setBackgroundResource(R.drawable.order_status_success_bg)
                setTextColor(context.getColor(R.color.success3))
            }

            else -> {
                // An unmatched status gets empty text on the success background; the text color
                // set by the previous call stays.
                setText("")
                setBackgroundResource(R.drawable.order_status_success_bg)
            }
        }
    }
}
