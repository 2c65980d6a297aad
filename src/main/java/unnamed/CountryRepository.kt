package unnamed

/**
 * The languages the app can be shown in. [code] is matched against the stored setting and the
 * system locale, [isoCode] is what the language settings store, [displayName] is the language's
 * own name for the settings row.
 */
enum class CountryRepository(val code: String, val isoCode: String, val displayName: String) {
    RU("ru", "ru", "Русский"),
    EN("en", "en", "English"),
    KK("kk", "kk", "Қазақ тілі"),
    TG("tg", "tg", "Тоҷикӣ")
}
