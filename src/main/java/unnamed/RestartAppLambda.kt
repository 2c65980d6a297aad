/*
 * Launches StartActivity from the startup controller's context, so the app's UI starts over from
 * that screen.
 */
package unnamed

import android.content.Intent

import kotlinx.coroutines.CoroutineScope

import ru.seltetia.cydera.ui.activities.StartActivity

class RestartAppLambda(
    val startup: AppStartupController
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val context = startup.context
        val intent = Intent(
            context,
            StartActivity::class.java
        )
        // NEW_TASK lets a non-activity context start the activity. Together with CLEAR_TASK it
        // removes the old task's activities first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }
}
