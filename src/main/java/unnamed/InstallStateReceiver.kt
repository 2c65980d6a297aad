/*
 * Passes app-update install states from broadcast intents into the downloader's state flow, so
 * collectors of that flow see each decoded state.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import ru.rustore.sdk.appupdate.model.InstallState

class InstallStateReceiver(
    private val installStateProvider: AppUpdateDownloader
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras ?: return
        val state = InstallState.of(extras)
        // Intents whose extras decode to no state are ignored.
        if (state != null) {
            installStateProvider.stateFlow.value = state
        }
    }
}
