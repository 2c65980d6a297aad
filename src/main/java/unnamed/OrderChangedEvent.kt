/*
 * Internal order event carrying the changed TgfOrder; toString prints only a fixed label, not the
 * order.
 */
package unnamed

class OrderChangedEvent(val order: TgfOrder, publisherTag: String) : InternalOrderEvent(publisherTag) {
    override fun toString(): String {
        return "OrderChanged"
    }
}
