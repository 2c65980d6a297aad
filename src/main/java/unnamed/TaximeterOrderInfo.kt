package unnamed

/**
 * Holds quote data for a taximeter order. The first twelve constructor arguments are passed
 * directly to QuoteBase, and the remaining six become properties of this class.
 * open_work_order_exist is exposed as isFixedPrice rather than under its own name. getDetails
 * overrides the QuoteBase member and returns taximeterType.
 */
class TaximeterOrderInfo(
        id: Int,
        hash: String,
        rating_requirement: Int,
        surge_multiplier_cap: Int,
        averageGroupWeight: Int,
        prepaidBalanceLimit: Double,
        tokenPriceClean: String,
        country_id: Int,
        jetton_amount: BonusInfo?,
        orderType: Int,
        return_request: Int,
        proportion: Double,
        open_work_order_exist: Boolean,
        statDriverPrice: String,
        bank_name: String?,
        excludePriceRequested: Boolean,
        taximeterType: TaximeterType,
        paymentType: WaitingTariff?
) : QuoteBase(
        id,
        hash,
        rating_requirement,
        surge_multiplier_cap,
        averageGroupWeight,
        prepaidBalanceLimit,
        tokenPriceClean,
        country_id,
        jetton_amount,
        orderType,
        return_request,
        proportion
) {


    val isFixedPrice: Boolean = open_work_order_exist
    val statDriverPrice: String = statDriverPrice
    val bank_name: String? = bank_name
    val excludePriceRequested: Boolean = excludePriceRequested
    val taximeterType: TaximeterType = taximeterType
    val paymentType: WaitingTariff? = paymentType

    override fun getDetails(): TaximeterType {
        return taximeterType
    }

}
