package unnamed

/**
 * Keeps only digits, e.g. "+7 (912) 34" gives "791234". Input without digits gives "".
 */
fun String.extractDigits(): String {
    val builder = StringBuilder()
    for (c in toCharArray()) {
        if (c.isDigit())
            builder.append(c)
    }
    return builder.toString()
}

/** The same filter for callers that name the holder. */
object DigitExtractor {
    fun extractDigits(text: String): String = text.extractDigits()
}
