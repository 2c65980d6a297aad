/*
 * Holds a read-only list of cards of any type.
 */
package unnamed

class CardList(val cards: List<Any>)
