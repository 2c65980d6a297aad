package unnamed

/** The camera updates that carry no values: one zoom level in or out. */
object CameraUpdateConstants {
    @JvmField
    val zoomIn: CameraUpdate = object : CameraUpdate() {
        override fun toString(): String = "ZoomIn"
    }

    @JvmField
    val zoomOut: CameraUpdate = object : CameraUpdate() {
        override fun toString(): String = "ZoomOut"
    }
}
