package unnamed

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import ru.seltetia.cydera.R

/**
 * Each instance builds one dependency chosen by switchId. Any id not listed, including negative
 * ones, falls through to the final UiText. The library kinds R8 merged into it (0, 1, 7 and 8) are
 * moved to DependencyFactoryInternals.
 */
class DependencyFactory(val switchId: Int) : Function0<Any?> {
	override fun invoke(): Any? {
		return when (switchId) {
			2 -> HostConfig.parseHosts(HostConfig.hostEntries, HostKind.MAIN)
			3 -> Unit
			4 -> LightTheme(MappingFunction(16))
			5 -> Unit
			6 -> Unit
			9 -> {
				val remoteConfig = FirebaseRemoteConfig.getInstance()
				// The init function fills the builder, its values become the settings
				val builder = FirebaseRemoteConfigSettings.Builder()
				MappingFunction(22).invoke(builder)
				// The settings are applied in the background. The config is returned without
				// waiting for that task to finish.
				remoteConfig.setConfigSettingsAsync(builder.build())
				remoteConfig
			}
			10 -> LightThemeHolder()
			11 -> LazyHolder()
			12 -> ThemeHolder()
			13 -> ValueLazyHolder()
			14 -> UiText(R.string.aud_flash_on)
			15 -> FormattedText(R.string.turn_on_service, null)
			16 -> FormattedText(R.string.switch_off_internet_2, null)
			17 -> FormattedText(R.string.turn_on_internet_question, null)
			18 -> FormattedText(R.string.no_internet, null)
			19 -> FormattedText(R.string.turn_off_internet, null)
			20 -> UiText(R.string.dialog_updatecount_title)
			21 -> FormattedText(R.string.aud_firebase_intent_error, null)
			22 -> UiText(R.string.aud_rating_thanks)
			23 -> UiText(R.string.personal_chats)
			24 -> UiText(R.string.aud_order_failed)
			25 -> UiText(R.string.online_payment_success)
			26 -> UiText(R.string.mails_list)
			27 -> UiText(R.string.driver_rated)
			28 -> FormattedText(R.string.please_turn_internet_on, null)
			else -> UiText(R.string.aud_flash)
		}
	}

}
