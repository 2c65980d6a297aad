package unnamed

import androidx.appcompat.app.AppCompatDelegate
import ru.seltetia.cydera.R

/** The app themes the settings offer, each with its title and the night mode it applies. */
enum class ThemeMode(val titleRes: Int, val nightMode: Int) {
    SYSTEM(R.string.theme_mode_system, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM),
    LIGHT(R.string.theme_mode_light, AppCompatDelegate.MODE_NIGHT_NO),
    DARK(R.string.theme_mode_dark, AppCompatDelegate.MODE_NIGHT_YES);

    companion object {
        /** The modes in the order the theme settings list them. */
        val all: List<ThemeMode> = entries
    }
}
