/*
 * Tariff state that pairs a tariff with its required and selected option ids.
 */
package unnamed

class TariffOptionsState(
    val tariff: Tariff,
    val requiredOptionIds: Set<Int>,
    val selectedOptionIds: Set<Int>,
) : BaseTariffState()
