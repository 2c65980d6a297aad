package unnamed

/** A group of chips on the truck tariff filter screen. */
enum class ParameterType {
    LIFTING,
    LENGTH,
    HEIGHT,
    PASSENGERS
}
