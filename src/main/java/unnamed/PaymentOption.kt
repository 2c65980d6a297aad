package unnamed

import android.os.Parcelable

/**
 * A way to use a payment provider's bonuses in an order ([FixedPrice] or [FixedUsage]): which
 * provider and how many units.
 */
sealed class PaymentOption : Parcelable {
    abstract val type: PaymentProvider

    abstract val count: Int

    fun provider(): PaymentProvider = type
}
