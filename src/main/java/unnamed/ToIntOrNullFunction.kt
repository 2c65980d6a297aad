/*
 * Parses a string to an Int. It returns null for text that is not a number or is out of range, and
 * a single shared instance is provided.
 */
package unnamed

class ToIntOrNullFunction : (String) -> Int? {
    override fun invoke(p1: String): Int? = p1.toIntOrNull()
    companion object {
        val instance: ToIntOrNullFunction = ToIntOrNullFunction()
    }
}
