/*
 * Decides whether the current process is the application's default process by comparing its name
 * with the name in ApplicationInfo. It tries three sources in turn: the platform API on SDK 28 and
 * newer, a reflective call into ActivityThread, and a pid match among the running app processes.
 * The configuration argument plays no part in the result.
 */
package unnamed

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import androidx.work.Configuration
import androidx.work.Logger
import androidx.work.WorkManager
import java.lang.reflect.Method

abstract class ProcessUtils {

    companion object {

        init {
            Logger.tagWithPrefix("ProcessUtils")
        }

        fun isDefaultProcess(context: Context, configuration: Configuration): Boolean {
            var processName: String? = null
            // Application.getProcessName exists from API 28, so only older releases need the
            // fallbacks below.
            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName()
            } else {
                try {
                    // Any Throwable from the lookup or the invoke is caught, so a failure here
                    // just moves on to the pid search.
                    val declaredMethod: Method = Class.forName(
                        "android.app.ActivityThread",
                        false,
                        WorkManager::class.java.classLoader
                    ).getDeclaredMethod("currentProcessName")
                    declaredMethod.setAccessible(true)
                    val name: Any = declaredMethod.invoke(null)
                    // A result that is not a String is ignored, and the name stays null.
                    if (name is String) {
                        processName = name
                    }
                } catch (e: Throwable) {
                    Logger.get()
                }
                // Fall back to looking up this process among the running app processes
                if (processName == null) {
                    val myPid: Int = Process.myPid()
                    val runningAppProcesses: List<RunningAppProcessInfo>? =
                        (context.getSystemService("activity") as ActivityManager).getRunningAppProcesses()
                    // A null list, or no entry with this pid, leaves processName null, so the
                    // comparison below fails whenever the application's process name is set.
                    if (runningAppProcesses != null) {
                        val iterator: Iterator<RunningAppProcessInfo> = runningAppProcesses.iterator()
                        while (true) {
                            if (!iterator.hasNext()) {
                                break
                            }
                            val next: RunningAppProcessInfo = iterator.next()
                            if (next.pid == myPid) {
                                processName = next.processName
                                break
                            }
                        }
                    }
                }
            }
            // Names must match exactly, so a secondary process such as "com.example.app:remote"
            // returns false against "com.example.app".
            return processName == context.getApplicationInfo().processName
        }
    }
}
