package unnamed

import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity

/**
 * The library kind R8 merged into this class (0) is moved to PaymentRowSlideHintInternals.
 */
class PaymentRowSlideHint(val target: Any, val pos: Int, val offset: Int, val kind: Int) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            else -> {
                val activity = target as OrderPaymentActivity
                val binding = activity.binding
                val vh = binding.paymentsList.findViewHolderForAdapterPosition(pos)
                // If no holder is bound at pos, or it is not a payment row, nothing animates.
                val paymentHolder = vh as? SelectionViewHolder
                // The row slides left by offset pixels over 350 ms, then slides back.
                paymentHolder?.itemView?.animate()?.translationX(-offset.toFloat())?.setDuration(350L)
                    ?.withEndAction {
                        paymentHolder.itemView.animate().translationX(0f).setDuration(350L)
                    }
                Unit
            }
        }
    }
}
