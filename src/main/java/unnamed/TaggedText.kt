/*
 * Plain immutable holder pairing a text with a tag and a highlight flag.
 */
package unnamed

class TaggedText(
    val text: String,
    val tag: String,
    val highlighted: Boolean
)
