package unnamed

/** How a tariff row's price is shown: the quote's DiscountMode. */
typealias PriceFlag = DiscountMode
