package unnamed

/** The group of vehicles a service belongs to; [kind] tells how its orders are priced. */
enum class VehicleType(val kind: VehicleKind) {
    TAXI(VehicleKind.TAXI),
    GRUZ(VehicleKind.TRUCK),
    TOW_TRUCK_TAXI(VehicleKind.TAXI),
    TOW_TRUCK_GRUZ(VehicleKind.TRUCK),
    COURIER(VehicleKind.TAXI),
    BUS(VehicleKind.TAXI),
    OTHER(VehicleKind.UNKNOWN)
}
