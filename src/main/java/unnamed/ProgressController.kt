package unnamed

import android.view.View
import android.widget.TextView
import ru.seltetia.cydera.R

/**
 * The activity's progress dialog (layout progress_widget), built on first use from the context of
 * host; showMessage shows it with the message, or without one for null, hideProgress closes it.
 */
class ProgressController(@JvmField val host: PermissionRequester) {
    private var dialog: AppAlertDialog? = null

    fun showMessage(message: String?) {
        val context = host.context ?: return
        val progress = dialog ?: AppAlertDialog(context).let {
            it.cancelable = false
            val builder = TypedWrapper(it, 4)
            builder.inflateCustomView(R.layout.progress_widget)
            builder.buildDialog()
        }.also { dialog = it }
        progress.customView?.findViewById<TextView>(R.id.message)?.let {
            it.text = message
            it.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        progress.show()
    }

    fun hideProgress() {
        dialog?.dismiss()
    }
}
