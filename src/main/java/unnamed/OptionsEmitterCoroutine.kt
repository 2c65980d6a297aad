/*
 * Emits a single FixedOptionsDiff, built from the selected and allowed id sets, on
 * fixedOptionsChanges.
 */
package unnamed

class OptionsEmitterCoroutine(
    private val source: OptionsInteractor,
    private val selectedIds: Set<Int>,
    private val allowedIds: Set<Int>
) {

    suspend fun run() {
        source.fixedOptionsChanges.emit(FixedOptionsDiff(selectedIds, allowedIds))
    }

}
