package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.activities.settings.SpecialAbilitiesSettingsActivity

/**
 * Saves the accessibility ("special abilities") switch of the settings screen each time it
 * changes (LambdaDispatcher kind 19).
 */
class SpecialAbilitiesTask(val activity: SpecialAbilitiesSettingsActivity, val continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        DefaultPreferences.instance.putBoolean(KEY, activity.binding.extraView.isChecked)
    }

    companion object {
        const val KEY = "USER_SPECIAL_ABILITIES"
    }
}
