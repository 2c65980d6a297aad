package unnamed

abstract class QuoteBase(
    val id: Int,
    val hash: String,
    val amountScale: Int,
    val tokenDecimals: Int,
    val feeRate: Int,
    val price: Double,
    val tokenPriceClean: String,
    val priority: Int,
    val info: BonusInfo?,
    val sortKey: Int,
    val version: Int,
    val rate: Double
) {

    /**
     * 1 maps to HIGH, 2 to LOW, and any other value to NO.
     */
    val getPriority: DemandType
        get() = when (this.priority) {
            1 -> DemandType.HIGH
            2 -> DemandType.LOW
            else -> DemandType.NO
        }

    /** The demand level, in the call form the tariff details read it by. */
    fun getPriority(): DemandType = getPriority

    /** The demand level of this price (the same as getPriority). */
    val demandType: DemandType get() = getPriority

    // auto cached value
    val priceLabel by lazy { getDetails().getPriceLabel(this) }

    abstract fun getDetails(): DiscountMode

    fun discountMode(): DiscountMode = getDetails()

    /** The display mode as a property (getDetails()), as the GF page reads it. */
    @get:JvmName("detailsMode")
    val details: DiscountMode get() = getDetails()

    /** The amount charged (cost). */
    val amount: Int get() = cost

    /** The price hash sent back with the order ("price_hash"). */
    val priceHash: String get() = hash

    /** The order's cost ("price" less the promo discount), sent as order_c_auto. */
    val cost: Int get() = amountScale

    /** "discount_proc_used" of the price. */
    val discountPercent: Int get() = feeRate

    /** "promo_discount_price" of the price. */
    val promoDiscountPrice: Int get() = sortKey

    /** The raw price entry as sent back to the server (jtoken_price). */
    fun priceToken(): String = tokenPriceClean

    override fun equals(other: Any?): Boolean {
        // Equality compares the same fields as hashCode, so rate is left out here too.
        if (this === other) return true
        val o = other as? QuoteBase ?: return false
        return id == o.id &&
            hash == o.hash &&
            amountScale == o.amountScale &&
            tokenDecimals == o.tokenDecimals &&
            feeRate == o.feeRate &&
            price.compareTo(o.price) == 0 &&
            tokenPriceClean == o.tokenPriceClean &&
            priority == o.priority &&
            info == o.info &&
            sortKey == o.sortKey &&
            version == o.version
    }

    /**
     * rate is left out, so quotes differing only in rate are equal.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + hash.hashCode()
        result = 31 * result + amountScale
        result = 31 * result + tokenDecimals
        result = 31 * result + feeRate
        result = 31 * result + price.hashCode()
        result = 31 * result + tokenPriceClean.hashCode()
        result = 31 * result + priority
        result = 31 * result + (info?.hashCode() ?: 0)
        result = 31 * result + sortKey
        result = 31 * result + version
        return result
    }
}

/** The quote's price text in this display mode, as PriceFormatter writes it (the amount charged). */
private fun DiscountMode.getPriceLabel(price: QuoteBase): String =
    PriceFormatter(AppRestarter.appContext, price.amountScale).also { PriceFormatter.applyType(it, this) }.format()
