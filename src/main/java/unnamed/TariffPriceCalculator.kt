/*
 * Holds one price calculation, with prices listed per tariff id, and answers lookups over it.
 * Truck calculations match a price to a car type, while others take a tariff's first price. These
 * lookups drive tariff checks, grouping by the most common discount mode and the cheapest-price
 * search. An expiry check compares order date and creation time against one timeout.
 */
package unnamed

import java.util.Calendar

open class TariffPriceCalculator(
    val createdAt: Long,
    val calculationOrderDate: Calendar,
    val calculationType: VehicleKind,
    val serviceType: ServiceType?,
    val prices: HashMap<Int, List<QuoteBase>>,
    val route: Route,
    val error: ApiError?
) : RuleHolder() {

    /**
     * For non-truck calculations, any list under the id answers true, even an empty one; trucks
     * need a TruckTariff whose carTypeId equals carTypeID.
     */
    fun hasTariffForType(tariffId: Int, carTypeID: Int?): Boolean {
        val tariffList = prices[tariffId] ?: return false
        if (calculationType == VehicleKind.TRUCK) {
            return tariffList.any { (it as? TruckTariff)?.carTypeId == carTypeID }
        } else {
            return true
        }
    }

    fun groupTariffsByType(tariffIds: Set<Int>, carTypeID: Int?): Map<Int, Boolean> {
        if (tariffIds.isEmpty()) return emptyMap()

        // Unlike hasTariffForType, a null carTypeID or a non-truck price takes the list's first
        // entry, and tariffs with no match drop out.
        val selectedPrices = prices
            .filterKeys { it in tariffIds }
            .mapValues { (_, list) ->
                list.firstOrNull {
                    val truck = it
                    if (truck is TruckTariff && carTypeID != null) {
                        truck.carTypeId == carTypeID
                    } else {
                        true
                    }
                }
            }
            .filterValues { it != null }
            .mapValues { (_, price) -> price!! }

        if (selectedPrices.isEmpty()) return tariffIds.associateWith { false }

        val priceStats = HashMap<DiscountMode, Int>()
        selectedPrices.forEach { (_, price) ->
            val type = price.getDetails()
            priceStats[type] = (priceStats[type] ?: 0) + 1
        }
        // The most frequent mode wins; NONE wins a tie
        var mostCommonType = DiscountMode.NONE
        var maxCount = 0
        for ((type, count) in priceStats) {
            // Between two other modes with equal counts, whichever one HashMap iteration reaches
            // first wins.
            if (count > maxCount || (count == maxCount && type == DiscountMode.NONE)) {
                mostCommonType = type
                maxCount = count
            }
        }

        // Example: ids {1, 2, 3} priced NONE, X, X make X most common, so 2 and 3 map to true and
        // 1 to false; an id with no price also maps to false.
        return tariffIds.associateWith {
            selectedPrices[it]?.getDetails() == mostCommonType
        }
    }

    final override fun findTariffPrice(tariffId: Int, carTypeID: Int?): QuoteBase? {
        val price = prices[tariffId] ?: return null
        return price.firstOrNull {
            val truck = it
            if (truck is TruckTariff && carTypeID != null) {
                truck.carTypeId == carTypeID
            } else {
                true
            }
        }
    }

    /**
     * Car type is ignored: every price of every listed tariff competes, and the result is null
     * when none exists.
     */
    final override fun findCheapestTariff(tariffs: Set<Int>): QuoteBase? {
        val allPricesMap = prices.filterKeys { it in tariffs }
        val list = mutableListOf<QuoteBase>()
        allPricesMap.forEach {
            list += it.value
        }
        return list.minByOrNull { it.amountScale }
    }

    /** The price of each of [tariffIds] that has one, looked up as [findTariffPrice] does. */
    fun getPrices(tariffIds: Set<Int>, carTypeID: Int?): Map<Int, QuoteBase> =
        tariffIds.mapNotNull { id -> findTariffPrice(id, carTypeID)?.let { id to it } }.toMap()

    fun isCalculationExpired(orderDate: Calendar): Boolean {
        // Either gap counts in both directions. For example, if timeoutMillis were 600000, an
        // order date 600001 ms from the calculated date would count as expired.
        return Math.abs(orderDate.timeInMillis - calculationOrderDate.timeInMillis) > CalculationExpiry.timeoutMillis
                || Math.abs(System.currentTimeMillis() - createdAt) > CalculationExpiry.timeoutMillis
    }

    /**
     * calculationType and serviceType are not compared, so results differing only in those are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return if(other != null && other is TariffPriceCalculator) {
            other.createdAt == this.createdAt
                    && other.calculationOrderDate.timeInMillis == this.calculationOrderDate.timeInMillis
                    && other.prices == this.prices
                    && other.route == this.route
                    && other.error == this.error
        } else {
            false
        }
    }

    // Equal calculations share createdAt, so it is enough for a hash consistent with equals.
    override fun hashCode(): Int = createdAt.hashCode()
}

/** The name PriceCalculationManager casts a calculation result to. */
typealias PriceCalculation = TariffPriceCalculator
