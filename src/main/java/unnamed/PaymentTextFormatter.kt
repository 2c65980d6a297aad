/*
 * Builds user-facing payment text: full and short labels for a payment, a card's display name, and
 * a brand-plus-number form. Business cards and bank cards get their own wording. Every other
 * payment falls back to a label chosen by its payment type's ordinal. A card with no name uses the
 * brand form, and a card of unknown brand uses a masked prefix.
 */
package unnamed

import ru.seltetia.cydera.R
import android.content.Context

object PaymentTextFormatter {

    @JvmStatic
    fun paymentInfoText(context: Context, paymentInfo: PaymentInfo): String {
        return when (paymentInfo) {
            is BusinessCardItem -> {
                // For business cards, the card name is trimmed and passed as the string argument; if it is
                // blank, the plain receipt text is used.
                val receiptType = paymentInfo.card.cardName.trim()
                // Example: a card name of "  Office " becomes "Office" and fills the
                // receipt-with-email template. A name made only of spaces takes the plain receipt
                // text.
                if (receiptType.isNotEmpty()) context.getString(R.string.payment_system_receipt_with_email, receiptType)
                else context.getString(R.string.payment_system_receipt)
            }

            is CardPaymentMethod -> cardDisplayName(paymentInfo.card)
            else -> {
                // Passing false asks for the long label wherever a type has both forms.
                paymentTypeLabel(context, paymentInfo.paymentType, false)
            }
        }
    }

    @JvmStatic
    fun paymentInfoShortName(context: Context, paymentInfo: PaymentInfo): String {
        return when (paymentInfo) {
            is CardPaymentMethod -> cardBrandAndNumber(paymentInfo.card)
            else -> paymentTypeLabel(context, paymentInfo.paymentType, short = true)
        }
    }

    @JvmStatic
    fun paymentTypeName(context: Context, paymentType: PaymentType): String {
        return paymentTypeLabel(context, paymentType, false)
    }

    @JvmStatic
    fun cardDisplayName(card: BankCard): String {
        // A null or empty card name falls back to the brand and number.
        return card.name?.takeIf { it.isNotEmpty() } ?: cardBrandAndNumber(card)
    }

    @JvmStatic
    fun cardBrandAndNumber(card: BankCard): String {
        // Each card type maps to a short brand prefix. OTHER maps to an empty one, which selects
        // the masked form below.
        val paymentSystem = when (card.type) {
            CardType.VISA -> "VISA"
            CardType.MASTER_CARD -> "MC"
            CardType.AMERICAN_EXPRESS -> "AE"
            CardType.DISCOVER -> "Discover"
            CardType.MAESTRO -> "MAESTRO"
            CardType.MIR -> "MIR"
            CardType.OTHER -> ""
        }
        val cardNumber = card.pan
        // Example: a VISA card with pan 1234 gives "VISA-1234", while an OTHER card gives "••••
        // 1234".
        return if (paymentSystem.isNotEmpty()) "$paymentSystem-$cardNumber"
        else "•••• $cardNumber"
    }

    @JvmStatic
    fun paymentTypeLabel(context: Context, paymentType: PaymentType, short: Boolean): String {
        // branches follow the declaration order of PaymentType
        return when (paymentType.ordinal) {
            // Labels are chosen by ordinal, so reordering or inserting PaymentType constants
            // changes the string each type receives.
            0 -> context.getString(R.string.payment_cash)
            1 -> {
                // Only ordinals 1 and 12 have a separate short label. Every other branch ignores
                // the short flag.
                if (short) context.getString(R.string.payment_cash_by_employee_less)
                else context.getString(R.string.payment_cash_by_employee)
            }

            2 -> context.getString(R.string.payment_system_receipt)
            // Ordinals 3 and 15 read the same resource, and so do 10 and 11.
            3 -> context.getString(2131887598)
            4 -> context.getString(2131887589)
            5 -> context.getString(2131887580)
            6 -> context.getString(2131887581)
            7 -> context.getString(2131887587)
            8 -> context.getString(2131887585)
            9 -> context.getString(2131887576)
            10, 11 -> context.getString(2131887575)
            12 -> {
                if (short) context.getString(R.string.payment_bank_card_less)
                else context.getString(R.string.payment_bank_card)
            }

            13 -> context.getString(2131887586)
            14 -> context.getString(2131887588)
            15 -> context.getString(2131887598)
            16 -> context.getString(2131887594)
            17 -> context.getString(2131887590)
            // Ordinal 18 is the last one mapped. Any higher ordinal throws
            // NoWhenBranchMatchedException.
            18 -> context.getString(2131887584)
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
