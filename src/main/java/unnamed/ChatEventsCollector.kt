/*
 * Suspending callable that, when run, emits one Unit signal on the holder's settingsChanges flow.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ChatEventsCollector(val holder: CitySettingsManager) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        holder.settingsChanges.emit(Unit)
    }
}
