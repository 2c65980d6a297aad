package unnamed

/** The map screens' shared parts: the loader of car-class marker images and its callbacks. */
object MapsSdk {
    @JvmField
    val markerImageLoader: MarkerImageLoader = object : MarkerImageLoader(3) {}
}
