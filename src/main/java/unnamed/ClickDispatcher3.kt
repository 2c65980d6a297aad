/*
 * Forwards each click, with its view, to the stored action, whatever disp holds.
 */
package unnamed

import android.view.View

class ClickDispatcher3(val disp: Int, val action: Function1<View, Unit>) : View.OnClickListener {
    override fun onClick(view: View) {
        when (disp) {
            0 -> action(view)
            else -> action(view)
        }
    }
}
