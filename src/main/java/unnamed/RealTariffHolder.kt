package unnamed

/** A row source of the taxi tariff list that stands for a plain tariff, without options. */
typealias RealTariffHolder = RealTariff
