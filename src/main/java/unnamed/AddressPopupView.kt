/*
 * Drives a dropdown PopupWindow of address search results for FindAddressManuallyActivity,
 * switching its inflated content among a result list, a shimmer loading view, an empty-text view
 * and a message box. Callers move it through showSearchQuery, showLoading, then showResults or
 * showConnectionError. showLoading requests display, and the popup animates between
 * collapsedHeight and expandedHeight. It observes the activity lifecycle: show and hide act only
 * while the activity is resumed, and pendingShow records the last request so onResume can replay
 * it.
 */
package unnamed

import android.graphics.drawable.ColorDrawable
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import com.facebook.shimmer.ShimmerFrameLayout
import kotlin.collections.getOrNull
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.screens.address.FindAddressManuallyActivity
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.MMessageBox

class AddressPopupView(val activity: FindAddressManuallyActivity) : DefaultLifecycleObserver {
    companion object {
        private const val TAG = "AddressPopupView"
    }

    val popup = PopupWindow(activity)
    /**
     * Supplies the anchor view for showPopup; while it is null, or its anchor is null, showPopup
     * shows nothing and schedules no retry.
     */
    var hostAnchor: AddressHelperCallback? = null
    val collapsedHeight = activity.resources.getDimensionPixelSize(R.dimen.range_transition_height_collapsed).toInt()
    /**
     * Starts at 0, so animateHeight(true) changes nothing until this holds a value larger than the
     * container's current height.
     */
    var expandedHeight = 0
    /**
     * Set by the first showResults with more than three items and cleared by showSearchQuery.
     */
    var autoExpanded = false
    val highlightColor = activity.getColor(R.color.colorPrimaryDarker)
    val adapter: AddressSearchAdapter
    val container: ViewGroup?
    val list: RecyclerView?
    val loadingView: ShimmerFrameLayout?
    val emptyView: FontableTextView?
    val messageBox: MMessageBox?
    var pendingShow: Boolean? = null

    /**
     * Returns null for any position outside the adapter's items, since getOrNull does not throw on
     * a bad index.
     */
    fun getItem(position: Int): AddressItem? = if (adapter != null) adapter.items.getOrNull(position) as AddressItem? else null

    fun hidePopup() {
        val popup = popup
        // Cleared even when the activity is not resumed, so a hide requested in the background is
        // applied by onResume.
        pendingShow = false
        if ((activity.lifecycle as LifecycleRegistry).currentState == Lifecycle.State.RESUMED) {
            AppLogger.log(TAG, "hide_popup")
            try {
                // Dismisses only when the content view has a parent; any exception from dismissing
                // is swallowed.
                if (popup.contentView.parent != null) {
                    popup.dismiss()
                }
            } catch (e: Exception) {
                // ignored
            }
        }
    }

    fun showConnectionError() {
        list?.visibility = View.GONE
        AppLogger.log(TAG, "hide_loading_progress")
        loadingView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        messageBox?.showState("STATE_CONNECTION_ERROR")
    }

    fun showLoading() {
        list?.visibility = View.GONE
        messageBox?.hide()
        emptyView?.visibility = View.GONE
        AppLogger.log(TAG, "show_loading_progress")
        // requestShow runs before the shimmer is made visible; if the activity is not resumed,
        // pendingShow stays true and onResume shows the popup later.
        requestShow()
        loadingView?.visibility = View.VISIBLE
    }

    // Grows the content to expandedHeight or shrinks it to collapsedHeight, animated
    fun animateHeight(isExpand: Boolean) {
        container?.let { host ->
            var changed = false
            val params = host.layoutParams
            var newHeight = 0
            if (isExpand) {
                val maxHeight: Int = expandedHeight
                val currentHeight = params?.height ?: 0
                // Expands only upward: with expandedHeight 600 and a current height of 240 the
                // target is 600, but a current height of 600 or more leaves the layout alone.
                if (maxHeight > currentHeight) {
                    newHeight = maxHeight
                    changed = true
                }
            } else {
                val currentHeight = params?.height ?: 0
                val minHeight: Int = collapsedHeight
                // Shrinks only when taller than collapsedHeight, so repeated collapses change
                // nothing.
                if (currentHeight > minHeight) {
                    newHeight = minHeight
                    changed = true
                }
            }
            // The transition must begin before the new height is set, so that ChangeBounds records
            // the old bounds and animates to the new ones.
            if (changed) {
                (popup.contentView as? ViewGroup)?.let { root ->
                    TransitionManager.beginDelayedTransition(root, ChangeBounds())
                }
                params?.height = newHeight
                // Reassigning layoutParams requests a new layout; changing only the height field
                // would not.
                host.layoutParams = params
            }
        }
    }

    fun showResults(items: ArrayList<AddressItem>, query: String?) {
        AppLogger.log(TAG, "hide_loading_progress")
        loadingView?.visibility = View.GONE
        messageBox?.hide()
        emptyView?.visibility = View.GONE
        list?.visibility = View.VISIBLE
        adapter?.let { adapter ->
            val queries = adapter.queries
            val addressItems = adapter.items
            addressItems.clear()
            addressItems.addAll(items)
            val queries2 = HashSet<String>()
            if (query != null && query.length > 0) {
                // Splits on single spaces, drops the empty tokens that repeated spaces produce and
                // removes duplicates through the HashSet, so "main  main st" yields {main, st}.
                for (item in query.split(" ")) {
                    if (item.length > 0) {
                        queries2.add(item)
                    }
                }
            }
            queries.clear()
            if (!queries2.isEmpty()) {
                queries.addAll(queries2)
            }
            // A full refresh is used because both the items and the query words changed; scrolling
            // to 0 puts the new first result in view.
            adapter.notifyDataSetChanged()
            adapter.recyclerView?.scrollToPosition(0)
        }
        // expand once when there are more than three results
        if (items.size > 3) {
            // autoExpanded is reset only by showSearchQuery's collapse, so only the first result set
            // with 4 or more items after it expands the popup. Later ones keep the current height.
            if (!autoExpanded) {
                autoExpanded = true
                animateHeight(true)
            }
        }
    }

    fun showSearchQuery(query: String) {
        list?.visibility = View.GONE
        animateHeight(false)
        // Resetting here lets the next result set with more than three items expand the popup
        // again.
        autoExpanded = false
        // A non-empty query shows a formatted string that contains the query, with the query text
        // colored in highlightColor; an empty query shows a fixed string instead.
        if (query.length > 0) {
            emptyView?.visibility = View.VISIBLE
            if (emptyView != null) {
                val builder = SpannableTextBuilder(emptyView)
                builder.addSpan(HighlightSpan(arrayOf(query), ForegroundColorSpan(highlightColor), true))
                builder.applyText(activity.getString(2131886985, query))
            }
        } else {
            emptyView?.visibility = View.VISIBLE
            emptyView?.setText(2131886984)
        }
    }

    fun showPopup(isActionRepeat: Boolean) {
        val popup = popup
        val lifecycle = activity.lifecycle as LifecycleRegistry
        // Returns without showing when the activity is not resumed; pendingShow keeps the request
        // so that onResume retries it.
        if (lifecycle.currentState !== Lifecycle.State.RESUMED) {
            return
        }
        if (popup.isShowing) {
            return
        }
        AppLogger.log(TAG, "show_popup")
        try {
            hostAnchor?.let { host ->
                val anchor = host.getAnchorView()
                anchor?.let {
                    // Drops down under the anchor, shifted up by DensityUtils.toPx(10f) pixels so
                    // that it overlaps the anchor's lower edge.
                    popup.showAsDropDown(it, 0, -DensityUtils.toPx(10f))
                    // This is a non-local return out of both inline let blocks and ends showPopup
                    // itself.
                    return
                }
            }
        } catch (e: Exception) {
            // The delayed retry passes true, so a second failure is not retried again.
            if (!isActionRepeat) {
                // retry once after a delay
                AndroidUtils.runDelayed(1500L) { showPopup(true) }
            }
        }
    }

    fun requestShow() {
        pendingShow = true
        showPopup(false)
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
        popup.dismiss()
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
        AppLogger.log(TAG, "onResume")
        // pendingShow has three values: null means no show or hide has been requested and nothing
        // happens, true replays the show and false replays the hide.
        if (pendingShow == true) {
            requestShow()
        } else if (pendingShow == false) {
            hidePopup()
        }
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    init {
        activity.lifecycle.addObserver(this)
        // The content view must be inflated before the findViewById calls below, which all search
        // it.
        popup.contentView = LayoutInflater.from(activity).inflate(R.layout.address_popup_layout, null)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the popup takes the full width and a height
        // that fits its content.
        popup.width = -1
        popup.height = -2
        val clickCallback = ClickCallback(this, 0)
        adapter = AddressSearchAdapter(activity, clickCallback)
        container = popup.contentView.findViewById(R.id.popup_partial_content)
        list = popup.contentView.findViewById(R.id.list)
        loadingView = popup.contentView.findViewById(R.id.loading_view)
        emptyView = popup.contentView.findViewById(R.id.empty_view)
        messageBox = popup.contentView.findViewById(R.id.message_box)
        list?.let {
            val builder = StrokeBuilder(activity)
            builder.useDefaultColor()
            builder.setStrokeWidthDp(DensityUtils.dpToPx(1f).toFloat())
            val border = activity.resources.getDimension(R.dimen.def_single_0_5px)
            // Unit 0 is COMPLEX_UNIT_PX, so the dimension's pixel value passes through unchanged
            // and is truncated to an Int for both offsets.
            builder.offsetY = TypedValue.applyDimension(0, border, activity.resources.displayMetrics).toInt()
            builder.offsetX = TypedValue.applyDimension(0, border, activity.resources.displayMetrics).toInt()
            it.addItemDecoration(builder.build())
        }
        list?.let {
            it.layoutManager = MLinearLayoutManager()
        }
        list?.let {
            it.adapter = adapter
        }
        popup.setBackgroundDrawable(ColorDrawable())
        popup.animationStyle = R.style.address_popup_fragment_animation
        messageBox?.onActionClickListener = ClickCallback(this, 1)
    }
}
