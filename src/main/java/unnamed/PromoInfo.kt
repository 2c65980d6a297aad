package unnamed

/** The demand level of a price (DemandType), as the tariff screens name it. */
typealias PromoInfo = DemandType
