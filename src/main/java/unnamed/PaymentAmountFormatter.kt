package unnamed

/** The price formatter under the name the tariff screens use. */
typealias PaymentAmountFormatter = PriceFormatter
