/*
 * Filters tariffs by body type, describing itself by the body name and labelling itself from the
 * body's string resource.
 */
package unnamed

import android.content.Context

class TariffBodyFilter(val body: BodyType) : TariffFilter() {
    override fun describe(): String = "body=${body.name}"
    override fun toLabel(context: Context): String = context.getString(body.titleRes)

    // Tariffs whose level is unknown pass every body filter.
    override fun matches(filters: HashSet<out TariffFilter>, tariff: Tariff): Boolean {
        if (body == BodyType.ANY) return true
        // A tariff fails only when its known level differs from the body's level, and the filters
        // set is never consulted.
        if (tariff.level != TariffLevel.UNKNOWN && body.level != tariff.level) return false
        return true
    }
}
