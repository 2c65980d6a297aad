/*
 * Shows the restored server host and major, joined by a colon, in the dialog's text view, and does
 * nothing when there is no dialog.
 */
package unnamed

import android.widget.TextView

class TextUpdateLambda(
    val owner: StartupManager,
) {
    suspend fun update() {
        val dialog = owner.dialog ?: return
        val tv = dialog.extra as TextView?
        val deps = ServerManager
        val dep0 = deps.getOrRestoreState()
        val result = dep0.host + ":" + dep0.major
        tv!!.text = result
    }
}
