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
    TRUCK_REFRIGERATOR_FROZEN,
    // Order menu icons (share, new order, cancel), looked up per service like the others.
    SHARE_ORDER,
    NEW_ORDER,
    CANCEL_THE_ORDER
}
