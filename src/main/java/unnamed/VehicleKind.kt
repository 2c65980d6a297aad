package unnamed

/** How an order is priced and sent: as a taxi ride or as a truck (cargo) order. */
enum class VehicleKind {
    TAXI,
    TRUCK,
    UNKNOWN
}
