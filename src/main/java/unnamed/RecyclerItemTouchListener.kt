/*
 * Reports taps on RecyclerView rows. Every intercepted touch goes to a gesture detector. When the
 * detector recognizes a gesture over a child view, haptic feedback fires and the listener gets the
 * row's position and coordinates.
 */
package unnamed

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerItemTouchListener(
    context: Context?,
    recyclerView: RecyclerView,
    private val mListener: OnItemClickListener
) : RecyclerView.OnItemTouchListener {

    private val gestureDetector = GestureDetector(context, GestureCallback(recyclerView, this))

    override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {}

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val childView = view.findChildViewUnder(e.x, e.y)
        // Touches outside any child, or touches the detector does not recognize, pass through
        // without being intercepted.
        if (childView == null || !gestureDetector.onTouchEvent(e)) {
            return false
        }
        val position = view.getChildAdapterPosition(childView)
        AndroidUtils.performHapticFeedback(childView)
        // A position of -1 still consumes the event, but the listener is not called.
        if (position == -1) {
            return true
        }
        mListener.onItemClick(childView, position, e.y, e.x)
        return true
    }

    override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) {}

    /** Gets each tapped row: its view, adapter position and the touch's y and x in the list. */
    fun interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, y: Float, x: Float)
    }
}
