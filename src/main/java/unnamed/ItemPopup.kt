/*
 * Shows menu items in a focusable PopupWindow that holds a RecyclerView. Callers fill it with
 * setItems, then open it at a screen point with showAt, or under a view with showAnchoredTo, which
 * converts the view's screen position and delegates to showAt. Before showing, the content is
 * measured against the screen so the popup can be moved above a point near the bottom edge.
 * perform dismisses it while it is open.
 */
package unnamed

import android.app.Activity
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import ru.seltetia.cydera.R

class ItemPopup @JvmOverloads constructor(
    val context: Activity,
    var onItemClick: ((Any) -> Unit)? = null
) : TaskTarget {
    val layoutRes = R.layout.adapter_load_spinner
    val inflater: LayoutInflater = LayoutInflater.from(context)
    val popup: PopupWindow = PopupWindow(context).apply {
        contentView = inflater.inflate(R.layout.popup_item_layout, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
    }
    val mainHandler = Handler(Looper.getMainLooper())
    val items = ArrayList<PopupMenuItem>()
    val adapter = RecyclerViewAdapter(this, 0)
    /**
     * Null when the inflated layout has no list view; every use of it in init is null-safe.
     */
    val list: RecyclerView? = popup.contentView.findViewById(R.id.list)

    var positioner: LambdaDispatcher? = null
    var tracker: ChatKeyboardListener? = null

    fun setItems(items: List<PopupMenuItem>) {
        this.items.clear()
        this.items.addAll(items)
        adapter.notifyDataSetChanged()
    }

    fun showAt(loc: Point) {
        // An empty item list never opens the popup, and it closes one that is already showing.
        if (items.isEmpty())
            if (popup.isShowing) {
                popup.dismiss()
                return
            } else
                return
        try {
            val view = popup.contentView
            if (view != null) {
                val screenSize = DensityUtils.screenSize(context)

                // AT_MOST specs bound the content by the screen size, so measuredHeight is the
                // height the popup will actually take.
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(screenSize.y, View.MeasureSpec.AT_MOST)
                )

                val height: Int = view.measuredHeight

                // Shift the popup above the point when it would run past the bottom of the screen
                if (loc.y + height >= screenSize.y - DensityUtils.dpToPx(30f)) {
                    // This moves the caller's Point in place; for example, with a 1920 px screen,
                    // a 90 px margin, y 1500 and height 400, 1900 >= 1830, so y becomes 1100.
                    loc.y -= height
                }
                popup.showAtLocation(view, Gravity.NO_GRAVITY, loc.x, loc.y)
                adapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
        }
    }

    fun showAnchoredTo(anchor: View, wrapOnly: Boolean) {
        if (popup.isShowing) {
            return
        }
        val loc = IntArray(2)
        anchor.getLocationOnScreen(loc)
        val pos = Point()
        pos.x = loc[0]
        pos.y = loc[1]
        // wrapOnly opens the popup just under the anchor, 7 dp left of it and 5 dp above its
        // bottom edge; otherwise it opens at the anchor's top-left corner.
        if (wrapOnly) {
            pos.x = loc[0] - DensityUtils.dpToPx(7f)
            pos.y = loc[1] + anchor.height - DensityUtils.dpToPx(5f)
        }
        showAt(pos)
    }


    /** Closes the popup; posted after an item click (ClickDispatcher4). */
    override fun perform() {
        if (popup.isShowing) popup.dismiss()
    }

    init {
        popup.setOnDismissListener(PopupDismissListener(this, 0))
        list?.layoutManager = LinearLayoutManager(context)
        list?.adapter = adapter
        (list?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // An empty ColorDrawable gives the popup a transparent background.
        popup.setBackgroundDrawable(ColorDrawable())
        popup.animationStyle = R.style.PopupWindowMenuAnimation
    }
}
