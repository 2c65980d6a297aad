/*
 * Refreshes the app configuration and waits three seconds. Then, only when the flags are
 * privileged, it shows a short "Restart" toast and restarts the app through AppRestarter.
 */
package unnamed

import android.widget.Toast
import kotlinx.coroutines.delay
import ru.seltetia.cydera.ui.activities.AboutAppActivity

internal suspend fun restartAppCoroutine(activity: AboutAppActivity) {
    activity.appConfigurationInteractor.settings.refresh(true)
    delay(3000L)
    val flags = FlagInteractorHolder.interactor
    if (!flags.isPrivileged()) return
    Toast.makeText(activity, "Restart", 0).show()
    AppRestarter.restartApp(activity)
}
