package unnamed

/** What the car marker's icon was drawn for; CarMarkerMoveAction draws a new icon only when it changes. */
data class CarIconTag(val height: Int, val width: Int, val style: CarVehicleType?)
