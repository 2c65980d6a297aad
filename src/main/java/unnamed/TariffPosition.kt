/*
 * Tariff state object that carries an integer index along with its base state.
 */
package unnamed

class TariffPosition(
    tariff: Tariff,
    val index: Int
): BaseTariffState()
