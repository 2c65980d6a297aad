package unnamed

/** A row source of the taxi tariff list that stands for a plain tariff, without options. */
class RealTariffHolder(val realTariff: Tariff) : TariffListEntry() {
    override fun getTariff(): Tariff = realTariff

    override fun equals(other: Any?): Boolean = other is RealTariffHolder && other.realTariff == realTariff

    override fun hashCode(): Int = realTariff.hashCode()

    override fun toString(): String = "RealTariffHolder(realTariff=$realTariff)"
}
