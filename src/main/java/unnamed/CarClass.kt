package unnamed

/** A tab of tariffs (a car class) on the tariff pickers. */
enum class CarClass {
    TAXI,
    KIDS,
    COURIER,
    INTERCITY,
    GRUZ,
    FOR_BUSINESS,
    VAN,
    PREMIUM,
    BUS,
    TOW_TRUCK,
    MOVERS;

    companion object {
        /** The class of that [name] (as written by OrderTypeFragmentFactory), or null. */
        @JvmStatic
        fun parse(name: String): CarClass? = values().firstOrNull { it.name == name }
    }
}
