package unnamed

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import java.lang.reflect.Method
import java.util.LinkedList
import kotlin.text.CharDirectionality
import ru.seltetia.cydera.R

/**
 * Each instance builds one dependency chosen by switchId. Any id not listed, including negative
 * ones, falls through to the final TitleConfig.
 */
class DependencyFactory(val switchId: Int) : Function0<Any?> {
	override fun invoke(): Any? {
		return when (switchId) {
			0 -> ValueHolder(LinkedList<String>())
			1 -> CharDirectionality.a()
			2 -> HostConfig.parseHosts(HostConfig.hostEntries, HostKind.MAIN)
			3 -> Unit
			4 -> LightTheme(MappingFunction(16))
			5 -> Unit
			6 -> Unit
			// If the reflective lookup fails, this returns null instead of throwing, so callers
			// must handle a missing method.
			7 -> runCatching {
				SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession").apply { isAccessible = true }
			}.getOrNull()
			// This builds on the method from case 7. When that method is null, this is null too,
			// and any lookup failure also yields null.
			8 -> runCatching {
				(SupportDatabase.threadSessionMethod.value as Method?)?.returnType?.getDeclaredMethod(
					"beginTransaction",
					Int::class.javaPrimitiveType,
					SQLiteTransactionListener::class.java,
					Int::class.javaPrimitiveType,
					CancellationSignal::class.java
				)
			}.getOrNull()
			9 -> {
				val remoteConfig = ComponentRoot.instance()
					.getComponent(RemoteConfigProvider::class.java)
					.getConfig("firebase")
				// The init function fills the builder, its values are copied into the settings
				val builder = ConfigSettingsBuilder()
				MappingFunction(22).invoke(builder)
				val settings = ConfigSettings()
				settings.fetchTimeoutSeconds = builder.fetchTimeoutSeconds
				settings.minimumFetchIntervalSeconds = builder.minimumFetchIntervalSeconds
				// The settings task runs on the config's background executor. The config is
				// returned without waiting for that task to finish.
				TaskUtils.call(remoteConfig.backgroundExecutor, ConfigTask(2, remoteConfig, settings))
				remoteConfig
			}
			10 -> LightThemeHolder()
			11 -> LazyHolder()
			12 -> ThemeHolder()
			13 -> ValueLazyHolder()
			14 -> TitleConfig(R.string.aud_flash_on)
			15 -> DialogConfig(R.string.turn_on_service, null)
			16 -> DialogConfig(R.string.switch_off_internet_2, null)
			17 -> DialogConfig(R.string.turn_on_internet_question, null)
			18 -> DialogConfig(R.string.no_internet, null)
			19 -> DialogConfig(R.string.turn_off_internet, null)
			20 -> TitleConfig(R.string.dialog_updatecount_title)
			21 -> DialogConfig(R.string.aud_firebase_intent_error, null)
			22 -> TitleConfig(R.string.aud_rating_thanks)
			23 -> TitleConfig(R.string.personal_chats)
			24 -> TitleConfig(R.string.aud_order_failed)
			25 -> TitleConfig(R.string.online_payment_success)
			26 -> TitleConfig(R.string.mails_list)
			27 -> TitleConfig(R.string.driver_rated)
			28 -> DialogConfig(R.string.please_turn_internet_on, null)
			else -> TitleConfig(R.string.aud_flash)
		}
	}

}
