/*
 * Pairs an order with a batch of changes; it holds no logic.
 */
package unnamed

class OrderChanges2(val order: TgfOrder, val changes: ChangeBatch) {
}
