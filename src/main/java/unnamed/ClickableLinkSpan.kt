/*
 * A clickable text span that cancels the view's pending input events and then runs the given
 * callback.
 */
package unnamed

import android.text.style.ClickableSpan
import android.view.View

class ClickableLinkSpan(private val click: () -> Unit) : ClickableSpan() {

    override fun onClick(widget: View) {
        widget.cancelPendingInputEvents()

        val callback = click
        callback()
    }
}
