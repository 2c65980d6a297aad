package unnamed

/**
 * Plain holder that groups the tariff dependencies and has no behaviour of its own.
 */
class TariffsInjectors(
	val tariffsInteractor: TariffManager,
	val optionsAvailabilityHelper: OptionsAvailabilityHelper,
	val moversValidator: MoversValidator
)
