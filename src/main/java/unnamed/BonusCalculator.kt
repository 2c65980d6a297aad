package unnamed

import kotlin.math.max
import kotlin.math.min

/**
 * Рассчёт безопасного количества бонусов, которое можно использовать
 */
object BonusCalculator {
	
	/**
	 * @param price цена заказа
	 * @param bonusesInfo сколько бонусов - валюты нужно использовать
	 * @return количество бонусов можно использовать
	 */
	fun calculateDiscount(price: QuoteBase, bonusesInfo: PaymentOption): Int {
		val amount = price.amountScale
		val version = price.version
		// Сколько бонусов использовать исходя из отработки
		var processed = when (bonusesInfo) {
			is FixedPrice -> {
				// processing is taken as a share of the amount and truncated, e.g. 0.3 of 1000
				// gives 300.
				var result = (bonusesInfo.processing * amount).toInt()
				val minPrice = bonusesInfo.minPrice
				// At least minPrice is left to pay: amount 1000, result 950, minPrice 100 gives
				// 900.
				if (minPrice > 0 && amount - result < minPrice) {
					result = amount - minPrice
				}
				result
			}
			is FixedUsage -> amount - bonusesInfo.use
		}
		// Сколько можем использовать бонусов
		processed = min(processed, bonusesInfo.count)
		// Нельзя использовать отрицательное количество
		if (processed < 0) {
			processed = 0
		} else if (processed > amount) { // Нельзя использовать больше цены
			processed = amount
		}
		// If version exceeds what is left after bonuses, amount - version is returned instead of
		// processed.
		if (bonusesInfo.type == PaymentProvider.PERSONAL_ACCOUNT) {
			// Personal account works in a different way
			return if (version > amount - processed) {
				amount - version
			} else {
				max(processed, 0)
			}
		}
		return processed
	}
}
