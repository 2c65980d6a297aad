/*
 * Drives a drop-down popup under a host fragment's view that shows one of four address-search
 * panels: a query hint, a shimmer loading view, a result list or a connection-error message box.
 * Each show* method hides the other panels and reveals its own, and showLoading also asks for the
 * popup to be shown. The wish to show or hide is kept in showRequested and replayed from onResume,
 * because showPopup and hidePopup only touch the window while the lifecycle state is e63.RESUMED.
 * adjustHeight switches the content container between collapsedHeight and expandedHeight, and
 * expanded records whether the larger height was last applied.
 */
package ru.seltetia.cydera.ui.view.controller

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.MMessageBox
import unnamed.AddressAdapter
import unnamed.AddressClickListener
import unnamed.AddressItem
import unnamed.AndroidUtils
import unnamed.AppLogger
import unnamed.Highlighter
import unnamed.LayoutUtils
import unnamed.TextHighlighter
import unnamed.e63
import androidx.lifecycle.DefaultLifecycleObserver
import unnamed.n51
import androidx.lifecycle.LifecycleOwner
import unnamed.qs2
import unnamed.rn0
import unnamed.ve
import unnamed.yq6

class FindAddressPopupViewController(private val activity: ve) : DefaultLifecycleObserver {
    val popupWindow = PopupWindow(activity)
    private val collapsedHeight = activity.resources.getDimensionPixelSize(2131166802)
    /**
     * Starts at 0, and adjustHeight(true) only grows the container when this is larger than its
     * current height, so it must be set from outside before results can expand the popup.
     */
    var expandedHeight = 0

    private val highlightColor = n51.b(activity, 2131099876)
    /**
     * Set when results expand the popup and cleared by showQueryHint, so a later batch of four or
     * more results can expand it again.
     */
    var expanded = false

    init {
        // Initializers and init blocks run top to bottom, so the findViewById lookups below rely
        // on contentView being assigned in this block first.
        activity.lifecycle.addObserver(this)

        popupWindow.contentView = LayoutInflater.from(activity).inflate(2131493207, null)
        popupWindow.width = WindowManager.LayoutParams.MATCH_PARENT
        popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    val adapter = AddressAdapter(activity, AddressClickListener(this, 0))

    /**
     * Each of these views is used through ?. below, so a missing view only skips its own updates.
     */
    val contentContainer = popupWindow.contentView.findViewById<ViewGroup>(R.id.findAddressPopupContentContainer)
    private val recyclerView = popupWindow.contentView.findViewById<RecyclerView>(R.id.findAddressPopupRecyclerView)
    private val loadingView = popupWindow.contentView.findViewById<ShimmerFrameLayout>(R.id.findAddressLoadingView)
    private val hintText = popupWindow.contentView.findViewById<FontableTextView>(R.id.findAddressPopupHint)
    private val messageBox = popupWindow.contentView.findViewById<MMessageBox>(R.id.findAddressPopupMessageBox)

    init {
        recyclerView?.i(LayoutUtils.createItemDecoration(activity))
        recyclerView?.layoutManager = MLinearLayoutManager()
        recyclerView?.adapter = adapter

        popupWindow.backgroundDrawable = ColorDrawable()
        popupWindow.animationStyle = 2131952017

        messageBox?.onActionClickListener = AddressClickListener(this, 1)
    }

    /**
     * Null means nothing was requested yet and onResume does nothing; true makes onResume show the
     * popup again and false makes it hide the popup again.
     */
    var showRequested: Boolean? = null
    var hostFragment: qs2? = null

    override fun onCreate(owner: LifecycleOwner) {

    }

    override fun onPause(owner: LifecycleOwner) {

    }

    override fun onResume(owner: LifecycleOwner) {
        AppLogger.log("AddressPopupView", "onResume", false)
        if (showRequested == true) {
            requestShow()
        } else if (showRequested == false) {
            hidePopup()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        popupWindow.dismiss()
    }

    override fun onStart(owner: LifecycleOwner) {

    }

    override fun onStop(owner: LifecycleOwner) {

    }

    fun requestShow() {
        showRequested = true
        showPopup()
    }

    /**
     * Returns silently when not resumed or already showing, and shows nothing if hostFragment or
     * its G0() view is null. Because a failure retries only when postponed is false, each call
     * chain makes at most one delayed second attempt.
     */
    fun showPopup(postponed: Boolean = false) {
        if ((activity.lifecycle as a).c == e63.RESUMED) {
            val popup = popupWindow
            if (popup.isShowing) return

            AppLogger.log("AddressPopupView", "show_popup", false)
            try {
                val view = hostFragment?.G0()
                if (view != null) {
                    // Lifts the popup 10 dp onto the anchor: at density 2.75 this gives 27.5,
                    // which toInt truncates to 27 px.
                    val pixels = (10 * view.context.resources.displayMetrics.density).toInt()
                    popup.showAsDropDown(view, 0, -pixels)
                }
            } catch (e: Exception) {
                // Retry once after a delay
                if (!postponed) {
                    AndroidUtils.runDelayed(1500, Runnable { showPopup(true) })
                }
            }
        }
    }

    fun hidePopup() {
        val popup = popupWindow

        // Recorded before the lifecycle check, so a hide asked for while paused still takes effect
        // on the next onResume.
        showRequested = false

        if ((activity.lifecycle as a).c == e63.RESUMED) {
            AppLogger.log("AddressPopupView", "hide_popup", false)
            try {
                // Dismisses only when the content view is attached to a parent, and any exception
                // from dismissing is ignored.
                if (popup.contentView.parent != null) popup.dismiss()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Returns null instead of throwing for an index outside the adapter's items.
     */
    fun getItem(index: Int) = adapter.items.getOrNull(index)

    /**
     * Collapses the container and clears expanded before showing the hint. A non-empty query is
     * put into a formatted string with the query marked in highlightColor, and an empty query gets
     * a fixed string.
     */
    fun showQueryHint(query: String) {
        recyclerView?.visibility = View.GONE
        adjustHeight(false)
        expanded = false

        if (query.isNotEmpty()) {
            hintText?.visibility = View.VISIBLE
            hintText?.also {
                val spannable = TextHighlighter(it)
                spannable.addRule(Highlighter.createRule(highlightColor, arrayOf(query), true))
                spannable.setText(activity.getString(2131886882, query))
            }
        } else {
            hintText?.visibility = View.VISIBLE
            hintText?.setText(2131886881)
        }
    }

    fun showResults(text: String?, finds: ArrayList<AddressItem>) {
        AppLogger.log("AddressPopupView", "hide_loading_progress", false)
        loadingView?.visibility = View.GONE
        messageBox?.hide()
        hintText?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE

        with(adapter) {
            items.clear()
            items.addAll(finds)

            // Splits on single spaces and drops empty pieces, so "Main  St Main" yields the set
            // {Main, St}, with duplicates merged.
            val hashSet = HashSet<String>()
            if (text != null) {
                if (text.isNotEmpty()) {
                    for (word in text.split(" ")) {
                        if (word.isNotEmpty()) {
                            hashSet.add(word)
                        }
                    }
                }
            }
            // Cleared even when text is null or blank, so highlights from an earlier query never
            // carry over.
            with(highlightWords) {
                clear()

                if (hashSet.isNotEmpty()) {
                    addAll(hashSet)
                }
            }

            d()
            attachedRecyclerView?.j0(0)
        }

        // Grows the popup the first time more than 3 results arrive after a collapse. Nothing
        // here resets expanded.
        if (finds.size > 3 && !expanded) {
            expanded = true
            adjustHeight(true)
        }
    }

    /**
     * Does not call requestShow, so the error only appears in a popup that is already shown or
     * requested.
     */
    fun showConnectionError() {
        recyclerView?.visibility = View.GONE
        AppLogger.log("AddressPopupView", "hide_loading_progress", false)
        loadingView?.visibility = View.GONE
        hintText?.visibility = View.GONE
        messageBox?.showState("STATE_CONNECTION_ERROR")
    }

    fun showLoading() {
        recyclerView?.visibility = View.GONE
        messageBox?.hide()
        hintText?.visibility = View.GONE

        AppLogger.log("AddressPopupView", "show_loading_progress", false)
        // Called before the loader is made visible, and it sets showRequested so the popup comes
        // back on the next resume.
        requestShow()
        loadingView?.visibility = View.VISIBLE
    }

    /**
     * true grows the container to expandedHeight only if that exceeds its current height, and
     * false shrinks it to collapsedHeight only if the current height is larger. Null params count
     * as 0. With collapsedHeight 200, a height of 600 becomes 200, 150 stays as it is, and
     * WRAP_CONTENT (-2) never counts as larger.
     */
    private fun adjustHeight(adjust: Boolean) {
        val container = contentContainer ?: return

        val layoutParams = container.layoutParams
        var changed = false

        val height = when (adjust) {
            true -> {
                if (expandedHeight > (layoutParams?.height ?: 0)) {
                    changed = true
                    expandedHeight
                } else 0
            }
            else -> {
                if ((layoutParams?.height ?: 0) > collapsedHeight) {
                    changed = true
                    collapsedHeight
                } else 0
            }
        }

        if (changed) {
            (popupWindow.contentView as? ViewGroup)?.let { yq6.a(it, rn0()) }

            layoutParams?.height = height
            // Assigning the params back, rather than only changing their height, makes the view
            // request a new layout.
            container.layoutParams = layoutParams
        }
    }
}
