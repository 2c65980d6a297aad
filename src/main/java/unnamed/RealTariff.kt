package unnamed

/**
 * Wraps the given Stop and returns it unchanged as the tariff.
 */
class RealTariff(input: Tariff) : TariffChoice() {

    override fun tariff() = realTariff

    val realTariff: Tariff = input
}
