/*
 * Holds tariff, option availability and movers limit helpers together as one.
 */
package unnamed

class TariffsDependencies(
	val tariffs: TariffManager,
	val optionsAvailability: OptionsAvailability,
	val moversLimits: MoversTariffHelper
)
