package unnamed

/**
 * Turns a number as the SIM stores it ("+7 (912) 345-67-89", "89123456789") into the plain digits
 * the phone field takes; a leading "+" is kept so the country template can be found by its code.
 */
object PhoneNumberParser {
    fun parse(number: String): String {
        val digits = number.filter { it.isDigit() }
        return if (number.trimStart().startsWith("+")) "+$digits" else digits
    }
}
