/*
 * Restarts the app from a dialog button: dismisses the dialog, shows a toast, schedules the
 * launcher activity with an alarm, then ends the process.
 */
package unnamed

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import kotlin.system.exitProcess
import ru.seltetia.cydera.R

class AppRestartOnClickListener(
    comp: FeatureToggleManagementFragment,
    private val activity: FragmentActivity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        Toast.makeText(
            activity,
            R.string.restart_app,
            Toast.LENGTH_LONG
        ).show()

        // Точка входа в приложение
        val mStartActivity = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
        // Without a launch intent nothing is scheduled and the process keeps running.
        mStartActivity?.let {
            val mPendingIntentId = 10245
            // FLAG_CANCEL_CURRENT replaces any pending intent left under the same request code;
            // FLAG_IMMUTABLE is required for pending intents on Android 12 and later.
            val mPendingIntent = PendingIntent.getActivity(
                activity,
                mPendingIntentId,
                it,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            if (mPendingIntent != null) {
                val mgr = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // The alarm must be set before exitProcess, since nothing in this process runs
                // after it.
                mgr.set(
                    AlarmManager.RTC,
                    System.currentTimeMillis() + 150,
                    mPendingIntent // Перезапуск приложения через 150 милисекунд
                )
                exitProcess(0) // Убиваем данное приложение
            }
        }
    }
}
