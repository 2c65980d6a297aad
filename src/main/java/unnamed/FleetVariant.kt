package unnamed

/** A fleet brand whose app variant shows only the services of that fleet. */
enum class FleetVariant {
    AVTOFLOT
}
