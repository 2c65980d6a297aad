/*
 * Pairs a text with the language it is written in.
 */
package unnamed

class LocalizedText(val lang: String, val text: String)
