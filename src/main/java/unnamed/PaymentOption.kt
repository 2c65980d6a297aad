package unnamed

import android.os.Parcelable

/**
 * A way to use a payment provider's bonuses in an order (e.g. [FixedUsage]): which provider and
 * how many units.
 */
abstract class PaymentOption : Parcelable {
    abstract fun getType(): PaymentProvider

    abstract fun getCount(): Int

    fun provider(): PaymentProvider = getType()
}
