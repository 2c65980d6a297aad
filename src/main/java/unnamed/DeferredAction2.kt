package unnamed

import androidx.recyclerview.widget.RecyclerView

import okhttp3.internal.http2.Http2Connection

import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity

class DeferredAction2(val target: Any, val pos: Int, val offset: Int, val kind: Int) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            // Kind 0 forwards pos and offset to the connection reader.
            0 -> Http2Connection.ReaderRunnable.c(target as Http2Connection, pos, offset)
            else -> {
                val activity = target as OrderPaymentActivity
                val binding = activity.binding
                val vh = (binding.paymentsList as RecyclerView).J(pos)
                // If no holder is bound at pos, or it is not a payment row, nothing animates.
                val paymentHolder = vh as? PaymentViewHolder
                // The row slides left by offset pixels over 350 ms.
                paymentHolder?.contentView?.animate()?.translationX(-offset.toFloat())?.setDuration(350L)
                    ?.setListener(
                        AnimatorCallback(
                            paymentHolder, 2
                        )
                    )
                Unit
            }
        }
    }
}
