package unnamed

/** A service (taxi or cargo) under the name the request parameters and order screens list them by. */
typealias CarVehicleType = ServiceType
