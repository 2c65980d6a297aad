/*
 * Decides whether the running process is the app's main process by comparing its name with the
 * package name. On API 28 and above the name comes from Application.getProcessName(). Below that
 * it is found among the ActivityManager's running processes by the current pid.
 */
package unnamed

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import ru.seltetia.cydera.GfApplication

public abstract class AppProcessUtils {

    companion object {

        /**
         * Checks if current application process is main process.
         *
         * @return <code>true</code> if current process is the main application process.
         * <code>false</code> is returned for separate processes.
         */
        @JvmStatic
        fun isMainProcess(application: GfApplication): Boolean {
            val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Application.getProcessName()
            } else {
                val manager = application.getSystemService(
                    Context.ACTIVITY_SERVICE,
                ) as? ActivityManager

                val runningAppProcesses = manager?.runningAppProcesses
                // If the manager is missing or lists no processes, the name stays null, so the
                // comparison below returns false.
                if (manager != null && !runningAppProcesses.isNullOrEmpty()) {
                    manager.runningAppProcesses
                        .firstOrNull { it.pid == android.os.Process.myPid() }
                        ?.processName
                } else {
                    null
                }
            }

            return application.packageName == processName
        }
    }
}
