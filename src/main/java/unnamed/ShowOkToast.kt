/*
 * Refreshes city settings if a manager exists, then shows an OK toast.
 */
package unnamed

import android.view.View
import android.widget.Toast

internal suspend fun View.showOkToast() {
    citySettingsManager?.refresh()

    Toast.makeText(context, "OK", Toast.LENGTH_SHORT).show()
}
