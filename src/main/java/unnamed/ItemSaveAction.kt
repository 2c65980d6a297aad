/*
 * Publishes the given lifecycle state as the tracker's current state value.
 */
package unnamed

class ItemSaveAction(
    val item: AppLifecycleState,
    val store: ForegroundTracker
) {
    suspend operator fun invoke() {
        item.name
        store.stateFlow.value = item
    }
}
