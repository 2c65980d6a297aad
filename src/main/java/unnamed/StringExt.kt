/*
 * Null- and empty-safe block runners, plus digitsOnly, which keeps digit characters: "+7 (912) 34"
 * gives "791234".
 */
package unnamed

/*
* String extensions
* */
inline fun String?.ifStringNotEmpty(block: (String) -> Unit) {
    if (!isNullOrEmpty()) {
        block(this)
    }
}

inline fun StringBuilder.ifBuilderNotEmpty(block: (StringBuilder) -> Unit) {
    if (isNotEmpty()) {
        block(this)
    }
}

fun String.digitsOnly(): String {
    return filterTo(StringBuilder()) { it.isDigit() }.toString()
}
