package unnamed

/** The tariff screens call VehicleIconMapper's icon lookups (getDemandIcon) under this name. */
typealias IconHelper = VehicleIconMapper
