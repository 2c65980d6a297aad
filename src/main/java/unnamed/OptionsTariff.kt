package unnamed

/** A tariff that orders its base tariff with included options (the tariff screens' price helper reads them). */
typealias OptionsTariff = ReferenceTariff
