package unnamed

import android.os.Parcelable

/**
 * A payment the user can pick for an order: a bank card, a business card, a family account or a
 * plain payment type. The subtypes name the type and the selection flag differently, so each name
 * reads through to the one that the subtype overrides.
 */
sealed class PaymentInfo : Parcelable {

    open val type: PaymentType
        get() = paymentType

    open val paymentType: PaymentType
        get() = category

    open val category: PaymentType
        get() = type

    open var isSelected: Boolean
        get() = enabled
        set(value) { enabled = value }

    open var enabled: Boolean
        get() = isEnabled
        set(value) { isEnabled = value }

    open var isEnabled: Boolean
        get() = isSelected
        set(value) { isSelected = value }

    fun type(): PaymentType = type

    fun paymentType(): PaymentType = type
}
