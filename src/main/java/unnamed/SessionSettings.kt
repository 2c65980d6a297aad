/*
 * Holds session settings from two sources: local overrides read from app metadata, and remote
 * settings fetched and cached in a preferences store. The constructor builds application info and
 * the remote fetcher, then wires the remote settings to the background dispatcher and the store.
 * updateSettings refreshes the remote side. samplingRate picks the first valid value, checking the
 * local source before the remote one.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import kotlin.coroutines.CoroutineContext

class SessionSettings(
    firebaseApp: Analytics2,
    blockingDispatcher: CoroutineContext,
    backgroundDispatcher: CoroutineContext,
    firebaseInstallationsApi: FirebaseInstallationsApi,
) {

    val localOverrideSettings: LocalOverrideSettings
    val remoteSettings: RemoteSettings

    init {
        // Runs before the application context and app info are read from the app instance.
        firebaseApp.checkState()
        val appContext: Context = firebaseApp.applicationContext
        val appInfo = AppMetadataFactory.buildApplicationInfo(firebaseApp)
        localOverrideSettings = LocalOverrideSettings(appContext, 25)

        val configsFetcher = RemoteSettingsFetcher(appInfo, blockingDispatcher)

        remoteSettings = RemoteSettings(
            backgroundDispatcher,
            firebaseInstallationsApi,
            appInfo,
            configsFetcher,
            appContext.dataStore
        )
    }

    /**
     * Refreshes the remote settings.
     */
    suspend fun updateSettings() {
        remoteSettings.updateSettings()
    }

    /**
     * Values outside 0.0 to 1.0 are skipped. With a local 1.5 and a cached 0.3 the result is 0.3,
     * and with neither set it is 1.0.
     */
    val samplingRate: Double
        get() {
            // Prioritize the local config value if it exists/is within a valid range.
            val metadata = localOverrideSettings.metadata as Bundle
            val localRate: Double? =
                if (metadata.containsKey("firebase_sessions_sampling_rate")) {
                    metadata.getDouble("firebase_sessions_sampling_rate")
                } else {
                    null
                }
            localRate?.takeIf {
                it in 0.0..1.0
            }?.let {
                return it
            }

            // Otherwise prioritize cached config if it exists/is within a valid range.
            remoteSettings.settingsCache().sessionConfigs.samplingRate?.takeIf {
                it in 0.0..1.0
            }?.let {
                return it
            }

            // Last, default to 1.0 (100%)
            return 1.0
        }

    companion object {
        /**
         * Delegated extension property, so the store comes from the context. If the stored data is
         * corrupted, it falls back to the settings default values.
         */
        private val Context.dataStore: PreferenceStore by DataStoreDelegates.create(
            DataStoreConfigs.SETTINGS,
            CorruptionRecoveryHandler(DefaultValueProviders.SETTINGS_FALLBACK)
        )
    }
}
