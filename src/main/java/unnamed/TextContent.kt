/*
 * Rate item holding a single text string, read through text.
 */
package unnamed

class TextContent(val text: String) : RateItem()
