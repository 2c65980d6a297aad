package unnamed

/** One row source of the taxi (TF) tariff list: it stands for a tariff. */
abstract class TariffListEntry {
    abstract fun getTariff(): Tariff

    // The list code reads the tariff as tariff(); implementations give it as getTariff().
    fun tariff(): Tariff = getTariff()

    /** The tariff's fare parameters, by which the taxi list orders its rows. */
    val params: Tariff get() = getTariff()
}
