package unnamed

/**
 * Whether a service's data collection is on for the current session, as reported in
 * [DataCollectionStatus].
 */
enum class CollectionState {
    COLLECTION_UNKNOWN,
    COLLECTION_SDK_NOT_INSTALLED,
    COLLECTION_ENABLED,
    COLLECTION_DISABLED,
}
