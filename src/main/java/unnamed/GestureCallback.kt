package unnamed

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * The gesture RecyclerItemTouchListener takes as an item tap: a single tap that ends with the
 * finger lifted. Scrolls and flings are not reported, so they reach the list as usual.
 */
class GestureCallback(
    recyclerView: RecyclerView,
    listener: RecyclerItemTouchListener,
) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean = true
}
