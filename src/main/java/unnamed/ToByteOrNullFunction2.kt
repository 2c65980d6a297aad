/*
 * Parses a string to a byte, returning null for invalid input, for example "200".
 */
package unnamed

object ToByteOrNullFunction2 : (String) -> Byte? {
    override fun invoke(p1: String): Byte? = p1.toByteOrNull()
}
