/*
 * Emits old and new selection ids, narrowed from Long to Int, as one diff.
 */
package unnamed

suspend fun OptionsInteractor.observeSelections(oldSelections: Set<Long>, newSelections: Set<Long>) {
    fixedOptionsChanges.emit(FixedOptionsDiff(oldSelections.map { it.toInt() }.toSet(), newSelections.map { it.toInt() }.toSet()))
}
