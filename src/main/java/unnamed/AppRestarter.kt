/*
 * Reads a boolean resource with a false fallback, and restarts the app by setting an alarm that
 * relaunches StartActivity and then ending the current process.
 */
package unnamed

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import kotlin.system.exitProcess

import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.ui.activities.StartActivity

object AppRestarter {
    val appContext: Context
        get() = GfApplication.appContext

    /**
     * Any exception from the lookup, such as a missing resource, yields false instead of
     * propagating.
     */
    fun readBoolResource(): Boolean {
        return try {
            appContext.resources.getBoolean(2131034117)
        } catch (e: Exception) {
            false
        }
    }

    // Schedules StartActivity shortly in the future and terminates the process
    fun restartApp(context: Context) {
        val i = Intent(context, StartActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val mPendingIntentId = 10245
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code;
        // FLAG_IMMUTABLE is added only from Android 12 (S), where a mutability flag is required.
        val mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, i,
            PendingIntent.FLAG_CANCEL_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0)
        val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The alarm must be set before exitProcess, because nothing after that call runs.
        mgr[AlarmManager.RTC, System.currentTimeMillis() + 250] = mPendingIntent
        exitProcess(0)
    }
}
