package unnamed

/** The icons that have a vehicle-specific variant; VehicleIconMapper picks the drawable for a service. */
enum class VehicleIcon {
    CAR,
    CALL_TO_DRIVER,
    TRUCK_FULLY_LOADED,
    TRUCK_INTERCITY,
    TRUCK_LEGAL,
    TRUCK_MOVEMENT,
    TRUCK_NARROW_BODY,
    TRUCK_NARROW_BODY2,
    TRUCK_OPEN_BODY,
    TRUCK_REFRIGERATOR_FROZEN
}
