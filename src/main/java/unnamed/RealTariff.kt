/*
 * Wraps a Tariff as a list entry. Equality, hash code and text all come from the wrapped tariff,
 * so two wrappers of equal tariffs compare equal.
 */
package unnamed

class RealTariff(input: Tariff) : TariffListEntry() {

    override fun getTariff() = realTariff

    val realTariff: Tariff = input

    override fun equals(other: Any?): Boolean = other is RealTariff && other.realTariff == realTariff

    override fun hashCode(): Int = realTariff.hashCode()

    override fun toString(): String = "RealTariff(realTariff=$realTariff)"
}
