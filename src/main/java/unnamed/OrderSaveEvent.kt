package unnamed

/** OrderDetailsPresenter.handleResult's name for a saved edit whose price changed. */
typealias OrderSaveEvent = EditSavePriceChanged

/** OrderDetailsPresenter.handleResult's name for an edit that was saved. */
typealias SendOrderEventEffect = EditSaveSuccess

/** The new price of the edit. */
val EditSavePriceChanged.item: QuoteBase get() = price

/** The amount of a price, as the order details show a changed price. */
val QuoteBase.count: Int get() = amount

/** The conflict the save's validation found, as handleResult reads it. */
val ValidationResultWrapper.conflict: BaseTariffState get() = validateResult

/** The count the order may keep (the index), as the order details offer it. */
val TariffPosition.truckCount: Int get() = index
