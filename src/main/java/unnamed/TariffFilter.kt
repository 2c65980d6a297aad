package unnamed

import android.content.Context

/**
 * A filter of the truck tariff list (body, height, length, lifting capacity, passengers, fridge).
 * A subtype overrides one name of each of its key, label and match members; the other names read
 * through to it.
 */
abstract class TariffFilter {

    /** The key that identifies this option, also the tag of its chip. */
    open val key: String get() = key()

    open fun key(): String = toKey()

    open fun toKey(): String = getDescription()

    open fun getDescription(): String = describe()

    open fun describe(): String = key

    open fun getLabel(context: Context): String = label(context)

    open fun label(context: Context): String = toLabel(context)

    open fun toLabel(context: Context): String = describe(context)

    open fun describe(context: Context): String = getLabel(context)

    /** True when [tariff] passes this filter, given all the chosen [filters]. */
    open fun matches(filters: HashSet<out TariffFilter>, tariff: Tariff): Boolean = matchesTariff(filters, tariff)

    open fun matchesTariff(filters: HashSet<out TariffFilter>, tariff: Tariff): Boolean = matches(filters, tariff)

    override fun equals(other: Any?): Boolean = other is TariffFilter && other.javaClass == javaClass && other.key == key

    override fun hashCode(): Int = key.hashCode()

    companion object {
        /** The last option built for each key; the chips of the filter screen carry these keys. */
        private val built = HashMap<String, TariffFilter>()

        /** Remembers [filter] under its key, so that a chip's key finds its option again. */
        @JvmStatic
        fun remember(filter: TariffFilter): TariffFilter {
            synchronized(built) { built[filter.key] = filter }
            return filter
        }

        /** The option of [type] whose key is [key], or null. */
        @JvmStatic
        fun findOption(type: ParameterType, key: String?): TariffFilter? {
            if (key == null) return null
            val option = synchronized(built) { built[key] } ?: return null
            val matchesType = when (type) {
                ParameterType.LIFTING -> option is LiftingCondition
                ParameterType.LENGTH -> option is LengthTariffFilter
                ParameterType.HEIGHT -> option is HeightFilter
                ParameterType.PASSENGERS -> option is PassengerFilter
            }
            return if (matchesType) option else null
        }
    }
}
