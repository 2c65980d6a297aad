/*
 * Resolves the app language from a saved setting or the device locale, with a fallback for each
 * flavor, and builds Contexts whose configuration lists that language first. Companion helpers
 * delegate to Injector.locales, and updateContextLocale also changes the JVM default Locale.
 */
package unnamed

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.webkit.WebView
import ru.seltetia.cydera.ui.activities.SelectCountryActivity
import java.util.Locale

/**
 * [webViewWarmedUp] гарантирует, что WebView будет создан только один раз.
 */
abstract class LocaleManager {

	companion object {

		fun getCurrentLanguage(): CountryRepository {
			return Injector.locales.resolveLanguage(AppContextHolder.getContext())
		}

		/**
		 * Without a context, no setting is read: GRUZ and EXTRA get EN, and every other flavor
		 * gets RU.
		 */
		fun getLocale(context: Context?): Locale {
			return if (context != null) {
				Locale(Injector.locales.resolveLanguage(context).code)
			} else {
				Locale(
					when (AppConfig.flavor) {
						AppFlavor.GRUZ, AppFlavor.EXTRA -> CountryRepository.EN.code
						else -> CountryRepository.RU.code
					}
				)
			}
		}

		fun updateContextLocale(context: Context, lang: String): Context {
			val locale = Locale(lang)
			Locale.setDefault(locale)
			val resources = context.resources
			val configuration = Configuration(resources.configuration)
			return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// The set keeps insertion order and drops duplicates, so the chosen locale stays
				// first and a matching system locale is not listed twice.
				val locales = mutableSetOf<Locale>()
				locales.add(locale)
				// Добавляем локали системы
				val systemLocales = LocaleList.getDefault()
				for (i in 0 until systemLocales.size()) {
					locales.add(systemLocales[i])
				}
				configuration.setLocales(LocaleList(*locales.toTypedArray()))
				context.createConfigurationContext(configuration)
			} else {
				configuration.setLocale(locale)
				context.createConfigurationContext(configuration)
			}
		}
	}

	private var webViewWarmedUp = false

	/**
	 * A saved SETTINGS_CURRENT_LANG value takes precedence over the first configured locale. The
	 * lowercased code must equal an entry code in Injector.languages, or else the flavor default
	 * is used. For example, a saved "EN" becomes "en" and matches only an entry coded "en".
	 */
	fun resolveLanguage(context: Context): CountryRepository {
		var langCode: String? = DefaultPreferences.instance.getString("SETTINGS_CURRENT_LANG", null)

		if (langCode.isNullOrEmpty()) {
			// Берём язык из активной локали
			val currentLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				context.resources.configuration.locales[0]
			} else {
				@Suppress("DEPRECATION")
				context.resources.configuration.locale
			}
			langCode = currentLocale.language
		}

		langCode = langCode.lowercase()

		val city = Injector.languages.firstOrNull { it.code == langCode }
		val default = when (AppConfig.flavor) {
			AppFlavor.GRUZ, AppFlavor.EXTRA -> CountryRepository.EN
			else -> CountryRepository.RU
		}
		val result = city ?: default
		return result
	}

	fun resolveCountryLanguage(context: SelectCountryActivity): CountryRepository {
		val lang = resolveLanguage(context)
		return when (lang) {
			CountryRepository.TG,
			CountryRepository.KK,
			CountryRepository.RU,
				-> CountryRepository.RU

			else -> CountryRepository.EN
		}
	}

	/**
	 * Lowercasing matters for the flavor fallback, whose code is never compared with the input.
	 */
	fun getLanguageCode(context: Context): String {
		return resolveLanguage(context).code.lowercase()
	}

	fun warmUpWebView(context: Context) {
		if (!webViewWarmedUp) {
			// The flag is set before trying, so a failed warm-up is not retried and its exception
			// is discarded.
			webViewWarmedUp = true
			try {
				WebView(context).destroy()
				// The returned Context is unused; only the change to the default Locale persists.
				applyLocale(context)
			} catch (ignored: Exception) {
			}
		}
	}

	fun applyLocale(context: Context): Context {
		return updateContextLocale(context, resolveLanguage(context).code)
	}
}
