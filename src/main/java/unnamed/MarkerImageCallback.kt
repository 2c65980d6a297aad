package unnamed

/** Told when a car-class marker image has been loaded, by the marker's group and class ids. */
interface MarkerImageCallback {
    fun updateBitmap(groupId: Int, classId: Int)
}
