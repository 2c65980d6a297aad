package unnamed

/** The car nearest to a nearest-cars query's point and its arrival time in seconds (NearestCarsRepository). */
data class NearestCar(val car: DriverStatus, val eta: Int)
