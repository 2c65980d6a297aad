/*
 * Computes the process name once, on first use of the object, and derives both names from it.
 */
package unnamed

import android.app.Application
import android.os.Build
import android.os.Process
import android.util.Base64
import com.google.android.gms.common.util.ProcessUtils

internal object SessionKeys {
    // Names for this process's Firebase session data and settings, keyed by the
    // Base64-encoded process name.
    @JvmField val sessionDataName: String
    @JvmField val settingsName: String

    init {
        // API 33+ asks Process; 28 to 32 try Application, then ProcessUtils; older versions use
        // ProcessUtils alone; if none knows the name, the empty string is used.
        val processName = if (Build.VERSION.SDK_INT >= 33) {
            Process.myProcessName()
        } else if (Build.VERSION.SDK_INT >= 28) {
            Application.getProcessName() ?: ProcessUtils.getMyProcessName() ?: ""
        } else {
            ProcessUtils.getMyProcessName() ?: ""
        }
        // Flags 10 mean URL_SAFE plus NO_WRAP, so the encoded name has no line breaks, '+' or '/'.
        val encodedName = Base64.encodeToString(processName.encodeToByteArray(), 10)
        sessionDataName = "firebase_session_${encodedName}_data"
        settingsName = "firebase_session_${encodedName}_settings"
    }
}
