package unnamed

/** The amount-with-currency formatter under the name the balance history rows use. */
typealias MoneyFormatter = PriceFormatter
