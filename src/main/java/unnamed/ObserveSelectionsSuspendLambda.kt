package unnamed

suspend fun OptionsInteractor.observeSelections(oldSelections: Set<Long>, newSelections: Set<Long>) {
    // Sends old and new selections together as one diff.
    loadLimiter.emit(FixedOptionsDiff(oldSelections, newSelections))
}
