package unnamed

/**
 * The phone templates the app knows: each country's calling code, input mask ('#' is a digit,
 * the leading digits are the calling code), the digit counts a full number may have, and the
 * digit prefixes that identify the country. The country picker lists them and CountryResolver
 * matches typed numbers against them.
 */
object CountryTable {
    val countries: List<CountryPhoneCode> = listOf(
        CountryPhoneCode(1, "Russia", "Россия", "Россия", "ru", "7", "7 (###) ###-##-##", 11, 11, listOf("73", "74", "78", "79")),
        CountryPhoneCode(2, "Kazakhstan", "Казахстан", "Қазақстан", "kz", "7", "7 (###) ###-##-##", 11, 11, listOf("76", "77")),
        CountryPhoneCode(3, "Belarus", "Беларусь", "Беларусь", "by", "375", "375 (##) ###-##-##", 12, 12, listOf("375")),
        CountryPhoneCode(4, "Ukraine", "Украина", "Україна", "ua", "380", "380 (##) ###-##-##", 12, 12, listOf("380")),
        CountryPhoneCode(5, "Uzbekistan", "Узбекистан", "Oʻzbekiston", "uz", "998", "998 (##) ###-##-##", 12, 12, listOf("998")),
        CountryPhoneCode(6, "Kyrgyzstan", "Киргизия", "Кыргызстан", "kg", "996", "996 (###) ###-###", 12, 12, listOf("996")),
        CountryPhoneCode(7, "Armenia", "Армения", "Հայաստան", "am", "374", "374 (##) ###-###", 11, 11, listOf("374")),
        CountryPhoneCode(8, "Azerbaijan", "Азербайджан", "Azərbaycan", "az", "994", "994 (##) ###-##-##", 12, 12, listOf("994")),
        CountryPhoneCode(9, "Georgia", "Грузия", "საქართველო", "ge", "995", "995 (###) ###-###", 12, 12, listOf("995")),
        CountryPhoneCode(10, "Tajikistan", "Таджикистан", "Тоҷикистон", "tj", "992", "992 (##) ###-####", 12, 12, listOf("992")),
        CountryPhoneCode(11, "Moldova", "Молдова", "Moldova", "md", "373", "373 (##) ###-###", 11, 11, listOf("373")),
    )
}
