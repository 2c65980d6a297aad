/*
 * Rate item whose only content is a single text string.
 */
package unnamed

class TextPayload(
    val text: String,
) : RateItem()
