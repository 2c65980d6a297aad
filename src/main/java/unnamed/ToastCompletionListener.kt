/*
 * Reports a task's outcome with a short toast. On failure it shows "Fail". On completion it copies
 * the task's string result to the clipboard, then shows "OK".
 */
package unnamed

import android.view.View
import android.widget.Toast
import com.google.android.gms.tasks.OnFailureListener

class ToastCompletionListener(private val view: View) : TaskCallback, OnFailureListener {

    override fun onFailure(e: Exception) {
        Toast.makeText(view.context, "Fail", Toast.LENGTH_SHORT).show()
    }

    override fun onComplete(task: ModelTask) {
        // The result must be a String; the cast throws ClassCastException otherwise.
        val copiedText = task.result as String
        val clipboard = view.context
        AndroidUtils.copyToClipboard(clipboard, copiedText)
        Toast.makeText(view.context, "OK", Toast.LENGTH_SHORT).show()
    }
}
