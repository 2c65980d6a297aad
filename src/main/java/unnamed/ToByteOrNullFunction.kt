/*
 * Parses a string as a Byte, or returns null outside -128..127.
 */
package unnamed

class ToByteOrNullFunction : (String) -> Byte? {
    override fun invoke(p1: String): Byte? = p1.toByteOrNull()

    companion object {
        val toByteOrNullRef = ToByteOrNullFunction()
    }
}
