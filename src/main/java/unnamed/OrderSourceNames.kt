/*
 * Returns a payment's source id: the card id for either card type, the parent phone number for
 * phone categories, and null for type or insurance selections; other types throw.
 */
package unnamed

import kotlin.NoWhenBranchMatchedException

object OrderSourceNames {
    fun extractSourceId(paymentInfo: PaymentInfo): String? {
        return when (paymentInfo) {
            is CardPaymentMethod -> paymentInfo.card.id
            is BusinessCardItem -> paymentInfo.card.id
            is PhoneNumberCategory -> paymentInfo.parentPhoneNumber
            is PaymentTypeSelection, is InsuranceSelection -> null
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
