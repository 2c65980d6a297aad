package unnamed

/** A location request, fixed from the builder's options at construction. */
class LocationRequest2(builder: LocationRequestBuilder) {
    val interval: Long = builder.interval
    val maxAgeMillis: Int = builder.maxAgeMillis
    val priority: Int = builder.priority
    val numUpdates: Int = builder.numUpdates
}
