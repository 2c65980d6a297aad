/*
 * Selects tariffs whose category is one of the fridge category's codes, keyed by that category's
 * name and labelled from a string resource.
 */
package unnamed

import android.content.Context

class FridgeTariffFilter : TariffFilter() {

    override val key: String
        get() = "ta=" + TariffCategory.FRIDGE.name

    override fun getLabel(context: Context): String {
        return context.getString(2131887502)
    }

    override fun matchesTariff(filters: HashSet<out TariffFilter>, tariff: Tariff): Boolean {
        return TariffCategory.FRIDGE.codes.contains(tariff.category)
    }
}
