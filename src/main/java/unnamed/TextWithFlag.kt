/*
 * Pairs a text string with a boolean highlight flag and has no behavior.
 */
package unnamed

class TextWithFlag(
    @JvmField val text: String,
    @JvmField val highlighted: Boolean
)
