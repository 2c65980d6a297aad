/*
 * Calls runInIo, then shows a short "OK" toast only if that call returns normally.
 */
package unnamed

import android.view.View
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

class ToastOnSuccess(val view: View) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runInIo()
        Toast.makeText(view.context, "OK", Toast.LENGTH_SHORT).show()
    }
}
