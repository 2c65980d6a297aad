/*
 * Checks whether a string equals another, bare or in parentheses, and joins items into an indented
 * block that ends with a brace.
 */
package unnamed

object TextUtils2 {
    // True when current equals other, or is other wrapped in a single outer pair of parentheses.
    fun matchesPattern(current: String, other: String?): Boolean {
        if (current == other) return true
        if (current.isEmpty()) return false

        var parenCount = 0
        for ((index, char) in current.withIndex()) {
            if (index == 0 && char != '(') return false
            when (char) {
                '(' -> parenCount++
                ')' -> {
                    // The outer pair may close only at the last character, so "(a)(b)" fails at
                    // its first ')'.
                    if (--parenCount == 0 && index != current.length - 1) return false
                }
            }
        }

        // Inner text is trimmed, so "( x )" matches "x", while "((x)" ends with a count of 1 and
        // fails.
        return parenCount == 0 && current.substring(1, current.length - 1).trim() == other
    }

    /**
     * An empty collection gives " }", and [1, 2] gives lines "1," and "2" indented by four spaces,
     * followed by "},".
     */
    fun joinLines(collection: Collection<*>): String =
        if (collection.isNotEmpty()) collection.joinToString(
            separator = ",\n",
            prefix = "\n",
            postfix = "\n"
        ).prependIndent() + "}," else " }"
}
