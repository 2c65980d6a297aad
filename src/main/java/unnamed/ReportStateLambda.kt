package unnamed

/**
 * Throws ClassCastException unless the pending value is a ValueHolderImpl.
 */
internal suspend fun reportState(presenterHolder: JsonStreamEncoder) {
	((presenterHolder.pendingDiscriminatorValue.value as ValueHolder) as ValueHolderImpl).emitValue(presenterHolder.isLocationEnabled())
}
