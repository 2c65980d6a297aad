/*
 * Immutable data class bundling city, tariff, option, payment, helper and mover values, with
 * generated equality, hashing and copy.
 */
package unnamed

data class CalcETAArguments(
        val cityId: Int,
        val tariffId: Int,
        val isFastestTariff: Boolean,
        val fastestTariffIds: Set<Int>,
        val optionsIds: Set<Int>,
        val paymentByTerminal: Boolean,
        val driverHelpOption: Boolean,
        val requiredMoversCount: Int,
)
