package unnamed

/** A circle drawn on the map (an accuracy circle, for example), as the map delegates hand it out. */
interface CircleHandle {
    fun setCenter(value: GeoPoint2)

    fun getRadius(): Double

    fun setRadius(radius: Double)
}
