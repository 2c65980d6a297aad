/*
 * Wraps the callback in a result receiver and starts RuStoreActivityLauncher, passing that
 * receiver and an immutable-flagged pending intent for the given intent as extras.
 */
package unnamed

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import ru.rustore.sdk.activitylauncher.RuStoreActivityLauncher

fun launch(
    context: Context,
    intent: Intent,
    callback: ResultCallback
) {
    val resultReceiver = CallbackResultReceiver(callback)
    val launcherIntent = Intent(context, RuStoreActivityLauncher::class.java)
    // A context that is not an Activity needs an extra launcher flag before the start.
    if (context !is Activity) {
        launcherIntent.setFlags(268435456)
    }
    launcherIntent.putExtra("RESULT_RECEIVER", resultReceiver)
    launcherIntent.putExtra("CONFIRMATION_PENDING_INTENT", PendingIntent.getActivity(context, 0, intent, 1140850688))
    context.startActivity(launcherIntent)
}
