/*
 * Holds the collection states for performance and crash reporting, plus a session sampling rate.
 */
package unnamed

data class DataCollectionStatus(
    val performance: CollectionState,
    val crashlytics: CollectionState,
    val sessionSamplingRate: Double,
)
