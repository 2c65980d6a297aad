package unnamed

/**
 * Publishes whether location is on now into the helper's location-enabled state.
 */
internal suspend fun reportState(presenterHolder: JsonStreamEncoder) {
	presenterHolder.pendingDiscriminatorValue.value.emit(presenterHolder.isLocationEnabled())
}
