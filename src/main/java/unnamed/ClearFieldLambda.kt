/*
 * Suspending step that drops the binding's pending item by setting it to null.
 */
package unnamed

internal suspend fun clearField(item: ItemBinding2) {
    item.pendingItem = null
}
