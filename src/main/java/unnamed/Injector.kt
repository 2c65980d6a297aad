package unnamed

import android.content.Context

/** The app's locale: the one LocaleManager and the languages it can switch between. */
object Injector {
    @JvmStatic
    val locales: LocaleManager = object : LocaleManager() {}

    @JvmStatic
    val languages: List<CountryRepository> = CountryRepository.values().toList()

    /** The context with the app's chosen language applied, for attachBaseContext and config changes. */
    @JvmStatic
    fun applyLocale(context: Context): Context = locales.applyLocale(context)
}
