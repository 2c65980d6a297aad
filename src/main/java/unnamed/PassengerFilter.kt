/*
 * Filters tariffs by passenger type; its key embeds the type's name and its label comes from a
 * string resource.
 */
package unnamed

import android.content.Context

class PassengerFilter(
    val passengerType: CountType
) : TariffFilter() {

    override fun key(): String = "passenger=${passengerType.name}"

    override fun label(context: Context): String = context.getString(passengerType.labelRes)

    override fun matches(
        filters: HashSet<out TariffFilter>,
        tariff: Tariff
    ): Boolean {
        // The comparison is strict: with minCount 4, a 4-passenger tariff fails and a 5-passenger
        // one passes; the filters set is ignored.
        return tariff.passengers > passengerType.minCount &&
            tariff.passengers <= Integer.MAX_VALUE
    }
}
