/*
 * Matches a message whose itemId equals the held item's id. All three modes compare the same way,
 * and an item that is not Outgoing throws ClassCastException.
 */
package unnamed

class ItemMatcher(
    private val item: ChatMessage,
    private val mode: Int
) : (ChatMessage) -> Boolean {
    override fun invoke(message: ChatMessage): Boolean = when (mode) {
        0 -> message.itemId() == (item as Outgoing).id
        1 -> message.itemId() == (item as Outgoing).id
        else -> message.itemId() == (item as Outgoing).id
    }
}
