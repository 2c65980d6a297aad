package unnamed

/**
 * Wraps the given Stop and returns it unchanged as the tariff.
 */
class RealTariff(input: Stop) : TariffChoice() {

    override fun tariff() = realTariff

    val realTariff: Stop = input
}
