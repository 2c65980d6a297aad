package unnamed

/** The order payment list's name for a payment row. */
typealias PaymentEntity = PaymentItem

data class PaymentItem(
    private val info: PaymentInfo?,
    val availableForMultiSelect: Boolean,
    val option: PaymentItemOption = PaymentItemOption.NONE,
    val isEnabled: Boolean = true,
    val showWarning: Boolean = false
) : PaymentEntityBase() {

    val paymentInfo: PaymentInfo
        get() = info!!

    /** The payment of the row, the name the payment list's tap handler reads. */
    val payment: PaymentInfo
        get() = paymentInfo

    /** A partner bonus entry's payment type (the city config's partner bonus list). */
    lateinit var type: PaymentType
        private set
    var amount: Double = 0.0
        private set
    var count: Int = 0
        private set
    var index: Int = 0
        private set

    /**
     * A plain class without equals, so two instances compare by reference.
     */
    constructor(
        payment: PaymentType,
        amount: Double,
        count: Int,
        index: Int,
    ) : this(null, false) {
        this.type = payment
        this.amount = amount
        this.count = count
        this.index = index
    }

    // isEnabled and showWarning take no part in equality
    override fun equals(other: Any?): Boolean {
        // Items built from a payment compare by reference.
        if (info == null) return this === other
        // Equal when the three fields match and the hash codes agree.
        return other is PaymentItem && other.info != null &&
                paymentInfo == other.paymentInfo &&
                availableForMultiSelect == other.availableForMultiSelect &&
                option == other.option && other.hashCode() == hashCode()
    }

    override fun hashCode(): Int {
        if (info == null) return System.identityHashCode(this)
        // Starts from the PaymentItemData hash before mixing in the three fields.
        var result = super.hashCode()
        result = result * 31 + paymentInfo.hashCode()
        result = result * 31 + availableForMultiSelect.hashCode()
        result = result * 31 + option.hashCode()
        return result
    }

    override fun toString(): String {
        if (info == null) return "PaymentItem@" + Integer.toHexString(hashCode())
        // Prints all five fields, including the two that take no part in equality.
        return "RealPaymentEntity(paymentInfo=" + paymentInfo + ", availableForMultiSelect=" +
                availableForMultiSelect + ", option=" + option + ", isEnabled=" + isEnabled +
                ", showWarning=" + showWarning + ")"
    }
}
