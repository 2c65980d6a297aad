/*
 * Holds a group id together with its cards, which are untyped and may be null.
 */
package unnamed

class CardGroup(
    val groupId: Int,
    val cards: List<Any?>
)
