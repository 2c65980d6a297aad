/*
 * Formats and validates phone numbers against CountryPhoneCode templates. formatWithCountryCode
 * and isValidNumber ask CountryResolver for the template that fits the number and then pass it to
 * formatNumber or matchesTemplate. Both of those reduce the input to digits with extractDigits
 * first, unless formatNumber is told the input is already normalized.
 */
package unnamed

@Suppress("unused")
object PhoneNumberFormatter {

    val mobilePrefixPattern = Regex("^(89|789)")
    val specialPrefixPattern = Regex("^(8025|8029|8033|8044)")
    val specialPrefixPattern2 = Regex("^(660)")

    /**
     * Парсит значение в телефонный номер по определённому формату
     */
    fun formatNumber(phoneNumber: String, template: CountryPhoneCode, normalized: Boolean): String {
        // With normalized true the input is used as is, so any non-digit in it is copied into the
        // mask slots.
        val parsedNumber = if (!normalized) extractDigits(phoneNumber) else phoneNumber
        // No digits gives just the plus sign and the template's phoneCode.
        if (parsedNumber.isEmpty()) {
            return "+" + template.phoneCode
        }
        val formatted = buildString {
            append('+')
            var pos = 0
            var digitPos = 0
            // Walks the mask once. A '#' or a mask digit takes the next input digit, other mask
            // characters are copied only while input digits remain, and digits beyond the mask are
            // dropped. For example, mask "# (###) ###" with digits "7912" gives "+7 (912"; the
            // closing bracket and the space after it are skipped.
            while (pos < template.phoneMask.length) {
                when (val currentChar = template.phoneMask[pos]) {
                    '#' -> {
                        if (digitPos < parsedNumber.length) {
                            append(parsedNumber[digitPos])
                            digitPos++
                        }
                    }

                    else -> {
                        // A digit in the mask is not printed itself; the next input digit takes
                        // its place.
                        if (currentChar.isDigit()) {
                            if (digitPos < parsedNumber.length) {
                                append(parsedNumber[digitPos])
                                digitPos++
                            }
                        } else {
                            if (digitPos < parsedNumber.length) {
                                append(currentChar)
                            }
                        }
                    }
                }
                pos++
            }
        }
        return formatted
    }

    /**
     * Убирает все символы, кроме числовых
     */
    fun extractDigits(string: String?): String {
        return buildString {
            // Null gives an empty string, and Char.isDigit also keeps non-ASCII decimal digits.
            string ?: return@buildString
            string.forEach { char -> if (char.isDigit()) append(char) }
        }
    }

    /**
     * Форматирует любой переданный номер путем определения числного префикса, зашитого в приложении
     * @param phoneNumber номер, который должен быть отформатирован. Если он пустой, возвращается значение "+"
     * @return "Форматированный" номер телефона (с городским кодом)
     */
    fun formatWithCountryCode(phoneNumber: String?): String {
        if (phoneNumber.isNullOrEmpty()) {
            return "+"
        }
        // Without a matching country, the raw input, not its digits, is returned after a plus
        // sign.
        return CountryResolver.findByPhoneNumber(phoneNumber)?.let {
            formatNumber(phoneNumber, it, false)
        } ?: "+$phoneNumber"
    }

    /**
     * Валидирует номер по шаблону страны, определённой по его префиксу.
     * @param phoneNumber номер телефона
     * @return результат проверки
     */
    fun isValidNumber(phoneNumber: String?): Boolean {
        if (phoneNumber.isNullOrEmpty()) {
            return false
        }
        val findByPhoneNumber = CountryResolver.findByPhoneNumber(phoneNumber)
        return findByPhoneNumber != null && matchesTemplate(phoneNumber, findByPhoneNumber)
    }

    fun matchesTemplate(phoneNumber: String?, template: CountryPhoneCode): Boolean {
        phoneNumber ?: return false
        if (phoneNumber.isBlank()) {
            return false
        }
        val digits = extractDigits(phoneNumber)
        val prefixes = template.prefixes
        // The number passes only if its digits start with one of the prefixes and their count lies
        // in minLength..maxLength inclusive, and an empty prefix list always fails. For example,
        // with prefix "7" and min and max 11, "+7 912 345-67-89" has 11 digits and passes.
        if (prefixes.isNotEmpty()) {
            for (prefix in prefixes) {
                if (digits.startsWith(prefix)) {
                    if (template.minLength <= digits.length && digits.length <= template.maxLength) {
                        return true
                    }
                }
            }
        }
        return false
    }
}
