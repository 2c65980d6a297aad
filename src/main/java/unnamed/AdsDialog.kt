/*
 * Builds the dialog once, then wires its pager and tabs so that ads filled in later by the caller
 * show as swipeable pages.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.main.MainActivity

/**
 * The main screen's ads: one page per ad in a pager, with tabs to switch between them. The caller
 * fills [adapter]'s items and opens [dialog]; each page selected is marked as shown
 * (PageSelectionListener kind 0).
 */
class AdsDialog(activity: MainActivity) {
    val dialog: AppAlertDialog
    val adapter = AdsAdapter()
    val pager: ViewPager2?
    val tabs: TabLayout?

    init {
        val builder = DialogBuilder(AppAlertDialog(activity), 4)
        builder.setView(R.layout.dialog_ads)
        builder.positiveButton(R.string.dialog_close, null)
        dialog = builder.build()
        // The lookups run on the built dialog's custom view, which may be null. In that case both
        // views stay null and the calls below do nothing.
        val root = dialog.customView
        pager = root?.findViewById(R.id.ads_pager)
        tabs = root?.findViewById(R.id.ads_tabs)
        pager?.adapter = adapter
        pager?.registerOnPageChangeCallback(PageSelectionListener(this, 0))
        if (pager != null && tabs != null) {
            // The configuration lambda is empty, so the tabs have no text or icons and only mark
            // which page is shown.
            TabLayoutMediator(tabs, pager) { _, _ -> }.attach()
        }
    }

    class AdsAdapter : RecyclerView.Adapter<AdsAdapter.PageHolder>() {
        val items = ArrayList<AdItem>()

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
            PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ad_page, parent, false))

        /**
         * The root of item_ad_page is used directly as a TextView, so that layout's root must be
         * one.
         */
        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            (holder.itemView as TextView).text = items[position].title
        }

        class PageHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
