package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The refresh that awaitRefresh shares between callers: fetches the settings of the active
 * service's city and applies them (applySettings announces them on settingsChanges). A failed
 * fetch keeps the settings already loaded and is returned as it is.
 */
class SettingsRefreshLambda(
    private val manager: CitySettingsManager,
    private val cacheEnabled: Boolean,
    force: Boolean,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> OperationResult {

    override suspend fun invoke(scope: CoroutineScope): OperationResult {
        val result = manager.repository.fetchSettings(cacheEnabled)
        val settings = result.details
        if (result.isOk() && settings != null) {
            manager.applySettings(settings, settings.city?.id ?: ActiveServiceTracker.currentServiceId, false)
        }
        return result
    }
}
