package unnamed

/** A location request, fixed from the builder's options at construction. */
class LocationRequestParams(builder: LocationRequestBuilder) {
    val interval: Long = builder.interval
    val maxAgeMillis: Int = builder.maxAgeMillis
    val priority: Int = builder.priority
    val numUpdates: Int = builder.numUpdates
}
