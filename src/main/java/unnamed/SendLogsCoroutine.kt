/*
 * Makes sure the shared ByteStrings instance exists, then asks queryFlag(0). A true answer marks
 * the settings fragment bound and shows a success toast; a false answer shows a failure toast.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import android.content.Context
import android.widget.Toast

class SendLogsCoroutine(private val logState: SettingsFragment, private val context: Context) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ByteStrings.ensureInstance()
        if (ByteStrings.sharedInstance!!.queryFlag(0)) {
            logState.isBound = true
            Toast.makeText(context, "Logs sent", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "Can't send logs", Toast.LENGTH_SHORT).show()
        }
    }
}
