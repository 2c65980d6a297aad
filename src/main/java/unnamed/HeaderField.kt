/*
 * Holds one named header field with a code, a value and a sensitivity flag, as a message part.
 */
package unnamed

class HeaderField(
  val name: String,
  val code: Int,
  val value: String,
  val sensitive: Boolean
) : MessagePart() {

}
