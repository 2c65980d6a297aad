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

    // Read-only here: a subtype that keeps the flag overrides one of them with a var, and two base
    // setters would share the JVM name setEnabled.
    open val isSelected: Boolean
        get() = enabled

    open val enabled: Boolean
        get() = isEnabled

    open val isEnabled: Boolean
        get() = isSelected

    fun type(): PaymentType = type

    fun paymentType(): PaymentType = type
}
