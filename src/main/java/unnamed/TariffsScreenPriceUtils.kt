package unnamed

/**
 * The tariff screens' price helper (was Wrapper kind 22): the price a tariff shows, from the
 * preparing order's calculation when there is one, otherwise the tariff's base price.
 */
class TariffsScreenPriceUtils(
    @JvmField val first: PreparingOrderInteractor,
    @JvmField val second: TariffManager,
    @JvmField val third: OptionsInteractor
) {

    fun basePrice(tariffId: Int): PriceInfo? {
        val tariff = (second as TariffManager).getTariff(tariffId) ?: return null
        return PriceInfo(tariff.basePrice, null, true, false, 0, DemandType.NO, PriceFlag.NONE)
    }

    /** The tariff's own price, as the type-auto presenter asks for it when no calculation applies. */
    fun getTariffTypeInfo(tariffId: Int): DemandInfo? = basePrice(tariffId)

    /**
     * The calculated price of a tariff row: [parentId] is the tariff whose price is looked up,
     * [cityId] the city of its options, [addTariffIds] the tariffs of a fastest set.
     */
    fun getDemandInfo(
        tariffId: Int,
        cityId: Int,
        parentId: Int,
        optionId: Int?,
        addTariffIds: Set<*>?,
        isService: Boolean,
        isOrder: Boolean
    ): DemandInfo? = calculatePrice(isOrder, tariffId, parentId, cityId, optionId, addTariffIds, isService)

    fun calculatePrice(
        hasPreparingOrder: Boolean,
        tariffId: Int,
        priceTariffId: Int,
        optionsTariffId: Int,
        selectedOptionId: Int?,
        optionIds: Set<*>?,
        applyOptions: Boolean
    ): PriceInfo? {
        val optionsInteractor = third as OptionsInteractor
        val preparingOrderInteractor = first as PreparingOrderInteractor
        // Without a preparing order the base price is used, which is null for an unknown tariff.
        if (hasPreparingOrder) {
            val orderInteractor = preparingOrderInteractor as PreparingOrderInteractorImpl
            val prices = orderInteractor.getPrices()

            // This id stands for a price computed from a set of options rather than a single tariff.
            val isOptionSet = priceTariffId == 2000000

            // An option-set price with null optionIds finds no price and falls back to the base
            // tariff price.
            val tariffPrice: TariffPrice? = if (isOptionSet) {
                if (optionIds != null) prices.forOptions(optionIds) else null
            } else {
                prices.forTariff(priceTariffId)
            }
            if (tariffPrice == null) {
                return basePrice(priceTariffId)
            }

            val fullPrice = tariffPrice.fullPrice
            var price = tariffPrice.price
            val oldPrice: Int?

            if (applyOptions && selectedOptionId != null) {
                // A selected option that is itself a price option is already in the fetched price,
                // so the price is kept and only the crossed-out old price is set.
                if (PreparingOrderInteractorImpl.bookingState.priceOptions.ids.contains(selectedOptionId)) {
                    oldPrice = if (fullPrice > price) fullPrice else null
                } else {
                    val optionsTariff = (second as TariffManager).getTariff(tariffId) as? OptionsTariff
                    if (optionsTariff != null) {
                        val includedOptions = optionsTariff.options
                        var includedAmount: Int
                        if (includedOptions != null) {
                            includedAmount = 0
                            // Only included options listed in the price options settings count,
                            // and only when their cost type is AMOUNT; any other cost adds 0.
                            for (option in includedOptions) {
                                val amount: Int
                                if (PreparingOrderInteractorImpl.bookingState.priceOptions.ids.contains(option.optionId)) {
                                    val found = optionsInteractor.findOption(option.optionId, optionsTariffId, true)
                                    val cost = if (found != null) found.price else null
                                    amount = if (cost != null && cost.type == ValueType.AMOUNT) cost.value else 0
                                } else {
                                    amount = 0
                                }
                                includedAmount += amount
                            }
                        } else {
                            includedAmount = 0
                        }

                        val selected = optionsInteractor.findOption(selectedOptionId, optionsTariffId, true)
                        val selectedAmount =
                            if (selected != null && selected.price.type == ValueType.AMOUNT) selected.price.value else 0

                        // Worked example: price 500, fullPrice 600, included price options with
                        // amounts 100 in total, selected amount 150: price becomes 550 and
                        // oldPrice 650. oldPrice is decided by comparing the unadjusted prices,
                        // then gets the same adjustment.
                        val adjustedPrice = price - includedAmount + selectedAmount
                        oldPrice = if (fullPrice > price) fullPrice - includedAmount + selectedAmount else null
                        price = adjustedPrice
                    } else {
                        oldPrice = if (fullPrice > price) fullPrice else null
                    }
                }
            } else {
                oldPrice = if (fullPrice > price) fullPrice else null
            }

            val discount = tariffPrice.discount
            // The third flag is true only for an option set with no ids, the fourth only for an
            // option set with ids; a missing discount gives 0.
            return PriceInfo(
                price,
                oldPrice,
                isOptionSet && (optionIds == null || optionIds.isEmpty()),
                isOptionSet && optionIds != null && !optionIds.isEmpty(),
                if (discount != null) discount.amount else 0,
                tariffPrice.demandType(),
                tariffPrice.priceFlag()
            )
        }
        return basePrice(priceTariffId)
    }
}

/** The calculated prices of the order being prepared. */
private fun PreparingOrderInteractorImpl.getPrices(): PriceCalculationManager = priceInteractor

/** The calculated price of one tariff. */
private fun PriceCalculationManager.forTariff(tariffId: Int): TariffPrice? = getPriceForOrder(tariffId)?.let { TariffPrice(it) }

/** The cheapest calculated price among a set of tariffs (the fastest tariff 2000000 stands for such a set). */
private fun PriceCalculationManager.forOptions(tariffIds: Set<*>): TariffPrice? =
    getPriceForTariffs(tariffIds.filterIsInstance<Int>().toSet())?.let { TariffPrice(it) }

/** The options the order's price was calculated with (the selected ones). */
private val BookingState.priceOptions: OptionsSelection get() = options

private val OptionsSelection.ids: Set<Int> get() = allOptionIds()

private val NameEntry.optionId: Int get() = id
