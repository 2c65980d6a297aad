/*
 * Splits a phone number string into a leading prefix and the rest by trying two regexes in order.
 * If neither applies, or an exception is printed, it returns the whole input with an empty rest.
 */
package unnamed

import java.util.regex.Matcher
import java.util.regex.Pattern

object PhoneNumberSplitter {
    val numberPattern by lazy { Pattern.compile("^\\+\\d{1,3}\\b\\-\\b") }
    /**
     * Group 1 takes everything before the first hyphen, and it must contain no Latin or Cyrillic
     * letters. For example, "+7-9001234567" gives ("+7", "9001234567").
     */
    private val primaryNumberPattern by lazy { Pattern.compile("(^[^\\-A-Za-zА-Яа-я]*)\\-(.*)") }
    private val secondaryNumberPattern by lazy { Pattern.compile("(^\\+\\d{1,3})(\\s\\(\\d{3}\\))\\s(.*)") }

    fun splitNumber(number: String): Pair<String, String?> {
        try {
            var matcher: Matcher = primaryNumberPattern.matcher(number)
            if (matcher.matches()) {
                var group1 = matcher.group(1)
                if (group1 != null && group1.isNotEmpty()) {
                    return Pair(group1, matcher.group(2))
                }
            }
            // This is reached only when the first pattern fails. For example, "+7 (900) 1234567"
            // gives ("+7", "(900) 1234567") after trimStart.
            matcher = secondaryNumberPattern.matcher(number)
            if (matcher.matches()) {
                var group2 = matcher.group(1)
                if (group2 != null && group2.isNotEmpty()) {
                    return Pair(group2, number.substring(matcher.end(1)).trimStart())
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        return Pair(number, "")
    }
}
