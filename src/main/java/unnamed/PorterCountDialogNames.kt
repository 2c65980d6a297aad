package unnamed

/*
 * PorterCountDialog's names for members that stand elsewhere under other names.
 */

/** A price from the zone's truck settings rather than from the order's calculation. */
val MoversOffer.outside: Boolean get() = fromZone

/** The movers price. */
val MoversOffer.time: Int get() = value

/** The extra part of the movers price, when the calculation gave one. */
val MoversOffer.price: Int? get() = extraValue

/** The price calculation of the order being prepared, which the movers prices come from. */
val PreparingOrderInteractorImpl.tariffsInInfo: PriceCalculationManager get() = priceInteractor

/** The most movers the tariff takes, as MoversTariffHelper.getTariffCapacity reads it. */
val Tariff.orders: Int get() = capacity.toInt()

/**
 * The movers limit when no tariff is named (the pickup panel's movers page): that of the order's
 * tariff, the one the page builds its movers rows by; 0 when it is not loaded.
 */
val TariffManager.needPorters: Int
    get() = getTariff(PreparingOrderInteractorImpl.bookingState.tariff.tariffId())?.orders ?: 0

/** The tariffs chosen for the order, as OrderPaymentPresenter names them. */
val PreparingOrderInteractorImpl.selectedTariffs: Set<Int> get() = orderDraft.fastestTariffIds
