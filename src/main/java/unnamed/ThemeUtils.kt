package unnamed

import androidx.appcompat.app.AppCompatDelegate

/**
 * The app theme setting: getSettingEntry reads the stored mode (following the system until one is
 * chosen), setSettingEntry stores and applies a new one, applyTheme applies the stored one.
 */
class ThemeUtils {
    private val prefs = AppContextProvider.get().getSharedPreferences("tgfthm", 0)

    fun getSettingEntry(): ThemeMode =
        ThemeMode.entries.getOrNull(prefs.getInt(KEY, -1)) ?: ThemeMode.SYSTEM

    fun setSettingEntry(mode: ThemeMode) {
        prefs.edit().putInt(KEY, mode.ordinal).apply()
        applyTheme()
    }

    fun applyTheme() {
        AppCompatDelegate.setDefaultNightMode(getSettingEntry().nightMode)
    }

    private companion object {
        const val KEY = "theme_mode"
    }
}
