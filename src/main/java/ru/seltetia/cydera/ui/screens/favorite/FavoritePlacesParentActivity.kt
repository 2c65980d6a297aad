/*
 * Hosts the favorite-places pages in a tabbed ViewPager under a toolbar, binding the layout by
 * hand and throwing if any required view is missing. The pager keeps pages alive offscreen, so a
 * page asks isFragmentSelected before loading. Pages call setTitleRes and resetState to switch the
 * toolbar title while they are in a sub-state. The up arrow, like any menu item, closes the
 * screen.
 */
package ru.seltetia.cydera.ui.screens.favorite

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ru.seltetia.cydera.R
import unnamed.BaseActivity
import unnamed.BaseFragment
import unnamed.FavoritePage
import unnamed.FavoritePagerAdapter
import unnamed.FavoritePlacesBinding
import unnamed.ViewUtils
import unnamed.PagerChangeListener
import unnamed.ViewFinder
import unnamed.WindowHelper
import unnamed.WindowInsetsPaddingHandler
import unnamed.trackActivity

class FavoritePlacesParentActivity : BaseActivity() {

    lateinit var binding: FavoritePlacesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate, ahead of any content view.
        WindowHelper.applyEdgeToEdge(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()
        // Inflated without a parent; the root is later cast to FrameLayout and set as the content
        // view.
        val view = getLayoutInflater().inflate(R.layout.activity_favorite_places, null, false)
        // Id of the view that is checked next; reported if it is missing from the layout
        var missingId = R.id.top_view
        val topView = ViewFinder.findChildViewById(view, R.id.top_view)
        if (topView != null) {
            // Each found view moves missingId to the next id before the next lookup, so the
            // exception names the first missing view: with top_view and card_view present but
            // admin_pager absent, it reports admin_pager.
            missingId = R.id.card_view
            val cardView = ViewFinder.findChildViewById(view, R.id.card_view) as CardView?
            if (cardView != null) {
                missingId = R.id.admin_pager
                val pager = ViewFinder.findChildViewById(view, R.id.admin_pager) as ViewPager?
                if (pager != null) {
                    missingId = R.id.tab_layout
                    val tabLayout = ViewFinder.findChildViewById(view, R.id.tab_layout) as TabLayout?
                    if (tabLayout != null) {
                        missingId = R.id.toolbar
                        val toolbar = ViewFinder.findChildViewById(view, R.id.toolbar) as Toolbar?
                        if (toolbar != null) {
                            val rootLayout = view as FrameLayout
                            binding = FavoritePlacesBinding(rootLayout, topView, cardView, pager, tabLayout, toolbar, 1)
                            setContentView(rootLayout)
                            // The toolbar becomes the action bar first, so the up arrow and title
                            // set below apply to it.
                            setSupportActionBar(binding.toolbar as Toolbar)
                            getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
                            getSupportActionBar()?.setTitle(R.string.title_addresses_edit)
                            ViewUtils.applyWindowInsets(
                                binding.rootView as FrameLayout,
                                WindowInsetsPaddingHandler(this, 12)
                            )
                            val fragmentManager = getSupportFragmentManager()
                            // A page limit equal to the FavoritePage count keeps the pages'
                            // fragments alive whichever page is shown, which is why pages check
                            // isFragmentSelected.
                            val pagerAdapter = FavoritePagerAdapter(this, fragmentManager)
                            (binding.pager as ViewPager).offscreenPageLimit = FavoritePage.values().size
                            (binding.pager as ViewPager).setAdapter(pagerAdapter)
                            (binding.pager as ViewPager).addOnPageChangeListener(PagerChangeListener(this, 0))
                            (binding.tabLayout as TabLayout).setupWithViewPager(binding.pager as ViewPager)
                            return
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; getResourceName turns the id into its
        // full resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    fun isFragmentSelected(fragment: BaseFragment): Boolean {
        // Returns false when no adapter, or an adapter of another type, is set.
        if ((binding.pager as ViewPager).adapter !is FavoritePagerAdapter) {
            return false
        }
        val currentItem = (binding.pager as ViewPager).currentItem
        // With n pages only items 0 to n-1 pass; other values return false before getItem is
        // called.
        if (currentItem < 0 || currentItem >= FavoritePage.values().size) {
            return false
        }
        val adapter = (binding.pager as ViewPager).adapter
        // Fragment equality is identity, so this holds only when getItem returns the same instance
        // as the caller.
        return fragment == (adapter as? FavoritePagerAdapter)?.getItem(currentItem)
    }

    /** Shows this title while a page is in a sub-state, such as adding an address. */
    fun setTitleRes(titleRes: Int) {
        getSupportActionBar()?.setTitle(titleRes)
    }

    /** Leaves a page's sub-state: the screen title returns to its default. */
    fun resetState() {
        getSupportActionBar()?.setTitle(R.string.title_addresses_edit)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item, the up arrow included, finishes the activity; the super call runs only for
        // its return value.
        finish()
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val DEFAULT_PAGE = 0
    }
}
