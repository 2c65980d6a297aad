/*
 * Immutable holder for a single string, with no other behaviour.
 */
package unnamed

class TextHolder(val text: String)
