package unnamed

/** Clicks from the rows of the order screens' RecyclerAdapter. */
interface PriceListener {
    /** A row of the order form was tapped (its position): the presenter's onItemClick opens its setting. */
    fun selectTariff(tariffId: Int)

    /** A fixed-tariff row was clicked. */
    fun onTariffSelected(position: Int)

    /** The price range of a row changed. */
    fun onPriceRangeChanged(min: Int, max: Int)
}
