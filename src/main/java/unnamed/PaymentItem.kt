package unnamed

data class PaymentItem(
    val paymentInfo: AddressInfo,
    val availableForMultiSelect: Boolean,
    val option: PaymentOption2 = PaymentOption2.NONE,
    val isEnabled: Boolean = true,
    val showWarning: Boolean = false
) : PaymentItemData() {

    // isEnabled and showWarning take no part in equality
    override fun equals(other: Any?): Boolean {
        // Equal hash codes count as equal, so the rule stated above also applies to equality.
        return other is PaymentItem && other.hashCode() == hashCode()
    }

    override fun hashCode(): Int {
        // Starts from the PaymentItemData hash before mixing in the three fields.
        var result = super.hashCode()
        result = result * 31 + paymentInfo.hashCode()
        result = result * 31 + availableForMultiSelect.hashCode()
        result = result * 31 + option.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints all five fields, including the two that take no part in equality.
        return "RealPaymentEntity(paymentInfo=" + paymentInfo + ", availableForMultiSelect=" +
                availableForMultiSelect + ", option=" + option + ", isEnabled=" + isEnabled +
                ", showWarning=" + showWarning + ")"
    }
}
