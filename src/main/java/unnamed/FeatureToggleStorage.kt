/*
 * Stores one feature flag and the mode that says where its value comes from, both in private
 * shared preferences. resolveToggle reads the stored mode code and then takes the value either
 * from the stored flag or from cached city settings. writeToggle saves the flag and its mode in a
 * single edit.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class FeatureToggleStorage(context: Context, val citySettings: CitySettingsManager) {

    val preferences: SharedPreferences = context.getSharedPreferences("feature_toggle_prefs", Context.MODE_PRIVATE)

    fun getValue(property: FeatureProperty): Any {
        // The !! turns a missing secondary into a NullPointerException.
        return resolveToggle(property).secondary!!
    }

    fun resolveToggle(property: FeatureProperty): MultiTypeHolder2 {
        val modeKey = "key_dgis_map_enabled" + "__mode"
        // With no stored mode, code 1 is used.
        val modeValue = preferences.getInt(modeKey, 1)

        // first throws NoSuchElementException if no UpdateSource has the stored code.
        val mode = UpdateSource.values().first { it.code == modeValue }

        // The first mode reads the stored flag, the second one derives it from the city settings
        return when (mode.ordinal) {
            0 -> {
                val rawValue = preferences.getBoolean("key_dgis_map_enabled", property.defaultValue)
                MultiTypeHolder2(mode = mode, value = rawValue)
            }

            // The flag is true unless cached settings exist and useGoogleMaps is true, so an empty
            // cache gives true.
            1 -> MultiTypeHolder2(mode = mode, value = citySettings.loadFromCache()?.useGoogleMaps != true)

            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun writeToggle(property: FeatureProperty, value: Any, mode: UpdateSource) {
        preferences.edit {
            // value must be a Boolean, or the cast throws ClassCastException before anything is
            // written.
            putBoolean("key_dgis_map_enabled", value as Boolean)
            putInt("key_dgis_map_enabled" + "__mode", mode.code)
        }
    }
}
