/*
 * Works out the bonus shown for an order amount `i` from cached city settings and the partner
 * bonus config. A card-specific cashback is tried first and, when it yields a positive value, it
 * is returned alone. Otherwise `calculateBonus` is applied once for a single payment, or once per
 * part for a mixed payment with the parts summed. `calculateBonus` adds a regional cashback to the
 * first partner bonus matching the payment type. It loads the remote config on demand before
 * reading the shared per-city partner cache.
 */
package unnamed

import kotlin.math.roundToInt

class DiscountCalculator constructor(
        val citySettingsInteractor: CitySettingsManager,
        val crossCitySettingsInteractor: RemoteConfigManager) {

    fun calculateDiscount(arguments: Calculation, i: Int): BonusInfo? {
        val cityConfig = citySettingsInteractor.loadFromCache()
        // This branch runs only when the cached city config enables it and the payment is a card
        // payment whose card has both bonus flags set; every other case gives null and falls
        // through.
        val sberSpasiboResult: BonusInfo? = if (cityConfig != null && cityConfig.sberSpasiboEnabled) {
            val cardPayment = arguments.paymentInfo as? CardPaymentMethod
            if (cardPayment?.card?.isSberCard == true && cardPayment.card?.isSberSpasiboActive == true) {
                val optionToCalculate = arguments.priceOption
                // The price option reduces the amount the cashback is charged on. For example,
                // with i=1000, processing 0.2 and count 150, min(200, 150)=150, so the rate base
                // is 850. A FixedUsage subtracts `use`, and a null option keeps i.
                val spasiboMaxRate = optionToCalculate?.let { option ->
                    when (option) {
                        is FixedPrice -> if (option.type != PaymentProvider.SBER_SPASIBO) i
                        else i - Math.min((i * option.processing).toInt(), option.count)
                        is FixedUsage -> i - option.use
                    }
                } ?: i

                // The cashback share defaults to 0.03 when the config has none, and the result is
                // truncated, so 850 × 0.03 = 25.5 becomes 25.
                val bonusValue = (spasiboMaxRate * (citySettingsInteractor.loadFromCache()?.sberSpasiboCashbackProc?.toDouble()
                        ?: 0.03)).toInt()
                if (bonusValue > 0) SpasiboBonus(bonusValue) else null
            } else {
                null
            }
        } else {
            null
        }
        // A positive card cashback replaces the regional and partner bonuses entirely.
        if (sberSpasiboResult != null) return sberSpasiboResult


        val paymentMethod = arguments.paymentInfo
        val secondPayment = arguments.secondaryPayment
        val secondSum = arguments.secondaryPaymentAmount
        val cityId = arguments.cityId
        val isMixedPayment = secondPayment != null && secondPayment.paymentType() != PaymentType.UNKNOWN
        // business cards with flag 0x800 get no discount
        return if (paymentMethod is BusinessCardItem && (paymentMethod.card.opt and 0x800L) != 0L) null
        else if (isMixedPayment) {
            // A mixed payment splits the amount: the first method gets i - secondAmount and the
            // second gets secondAmount. If either part is null, the other part is returned.
            val second = calculateBonus(cityId, paymentMethod.paymentType(), i - secondSum)
            val third = if (secondPayment != null) calculateBonus(cityId, secondPayment.paymentType(), secondSum) else null
            if (second == null || third == null) {
                second ?: third
            } else {
                // The combined bonus adds both part amounts and carries the first part's percent.
                val summ = second.amount + third.amount
                val percent = (summ.toDouble() / i * 100).roundToInt()
                Bonus(summ, second.percent)
            }
        } else {
            calculateBonus(cityId, paymentMethod.paymentType(), i)
        }
    }

    fun calculateBonus(city: Int, type: PaymentType, amount: Int): Bonus? {
        val gazpromBonusActive = citySettingsInteractor.loadFromCache()?.gazpromBonusActive
        val gazpromCashBonus = citySettingsInteractor.loadFromCache()?.gazpromCashbackPercent
        // Regional cashback needs the active flag true, a positive percent and amount, and a
        // positive product. For 0.05 × 700 it gives total 35 and percent 5.0, with the fraction
        // scaled to 0–100.
        val gazpromCashBonus_TotalSum = gazpromCashBonus?.let { cashbackPercent ->
            if (gazpromBonusActive == true && cashbackPercent > 0.0 && amount > 0 && (cashbackPercent * amount).toFloat() > 0f) {
                val total = (cashbackPercent * amount).toFloat().toInt()
                val percent = (cashbackPercent * 100).toFloat()
                Pair(percent, total)
            } else {
                null
            }
        }


        val regionalResult = gazpromCashBonus_TotalSum

        var partnerBonusResult = 0
        // Fills the partner cache from the cached config when nothing has been loaded yet.
        if (!RemoteConfigManager.loaded) {
            crossCitySettingsInteractor.loadCachedConfig()
        }
        val partnerBonusCache = RemoteConfigManager.partnerBonusCache
        // The cache is shared, so it is read under its own lock, and a city with no entry yields
        // an empty list.
        val partners = synchronized(partnerBonusCache) {
            partnerBonusCache.get(city) ?: emptyList()
        }
        // Only the first partner entry with the matching payment type counts.
        partners.firstOrNull { it.type == type }?.let {
            val total = amount.toDouble()
            // The rate is applied to the amount and truncated, capped by `count` when positive,
            // then raised to `index`, so the floor wins over the cap. For example, 0.1 × 500 = 50,
            // a cap of 40 gives 40, and an index of 60 gives 60.
            var bonusSum = (it.amount * total).toInt()
            if (it.count > 0) {
                bonusSum = Math.min(bonusSum, it.count)
            }
            if (bonusSum < it.index) {
                bonusSum = it.index
            }

            if (bonusSum > 0 && amount > 0) {
                val percent = (bonusSum / total * 100).roundToInt()
                partnerBonusResult += bonusSum
            }
        }

        // Amounts add up, but the percent comes only from the regional cashback, or 0 without it.
        val bonusResult = (regionalResult?.second ?: 0) + partnerBonusResult
        val bonusResultPercent = regionalResult?.first ?: 0f

        // A zero or negative total means no bonus.
        return when {
            bonusResult > 0 -> Bonus(bonusResult, bonusResultPercent)
            else -> null
        }
    }

}
