/*
 * Tariff filter that accepts tariffs whose height fits the selected category, unless ANY is chosen
 * or the first body filter in the set is OPENED.
 */
package unnamed

import android.content.Context
import java.util.HashSet

class HeightFilter(val height: CategoryType) : TariffFilter() {
    override fun getLabel(context: Context): String = context.getString(
        height.labelRes,
    )
    override fun getDescription(): String = StringFormatter.concat("height=", height.name)
    override fun matches(filters: HashSet<out TariffFilter>, tariff: Tariff): Boolean {
        if (height == CategoryType.ANY) return true
        val bodyFilter = filters.firstOrNull { it is TariffBodyFilter } as? TariffBodyFilter
        // Open bodies accept any height.
        if (bodyFilter?.body != BodyType.OPENED) {
            val p = tariff.height
            // The lower bound is exclusive and the upper bound inclusive, so with minValue 2 and
            // maxValue 3, height 3 passes and 2 fails.
            return p > height.minValue && p <= height.maxValue
        }
        return true
    }
}
