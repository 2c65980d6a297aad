package unnamed

import android.content.Context

/**
 * The tariff rules of the app: the context that tariff names are read from, the preferred tariff
 * ids a flavour falls back to, and the order of the car class tabs.
 */
class CityRepository(val context: Context) {

    /** The preferred tariff ids used when the server names none. */
    val flavorTariffIds: List<Int> = emptyList()

    /** Orders the car class tabs as CarClass declares them, so MOVERS goes last. */
    fun compare(first: CarClass, second: CarClass): Int = first.ordinal.compareTo(second.ordinal)
}
