package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * A way to pay for an order. [code] is the server's payment type code (typemoney,
 * order_payment_type, "t"/"tb" of an order). The declaration order is read by ordinal in
 * PaymentTextFormatter.paymentTypeLabel and Repository.setOrder.
 */
enum class PaymentType(val code: Int) : Parcelable {
    CASH(0),
    CARD_IN_CAR(10),
    QR_CODE(9),
    BUSINESS_CARD(3),
    ACCOUNT(2),
    FAMILY_SCORE(6),
    PROMOCODE(5),
    APPLE_PAY(12),
    KASPI(17),
    REGION(13),
    ANDROID_PAY(11),
    GOOGLE_PAY(7),
    CARD(1),
    AUCTION_BALANCE(14),
    INSURANCE(15),
    BUSINESS_CARD_OLD(4),
    SBER_PAY(8),
    DEFAULT(16),
    UNKNOWN(-1);

    /** The same server code, under the name the request builders use. */
    val id: Int get() = code

    /** A payment by a bound bank card: its card has to be looked up before an order edit is saved. */
    fun requiresBankCard(): Boolean = this == CARD

    /** The same check, as the edit save reads it. */
    fun isBoundToCard(): Boolean = requiresBankCard()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator5(27)

        /** The type with the server [code], or null for a code no type has. */
        @JvmStatic
        fun fromCode(code: Int): PaymentType? = values().firstOrNull { it.code == code }
    }
}
