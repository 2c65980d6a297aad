/*
 * Immutable holder of a start index, an end index and a string value.
 */
package unnamed

class TextSpan(val start : Int, val end : Int, val value : String)
