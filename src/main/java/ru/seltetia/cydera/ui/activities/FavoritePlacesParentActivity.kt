/*
 * Hosts a two-page pager of favourite templates and favourite addresses under a toolbar and a tab
 * strip. onCreate inflates the layout, checks that each required view exists before building the
 * binding, logs a screen view, and then wires the adapter, a page listener and the tabs in that
 * order. The adapter keeps one fragment per tab in a cache keyed by the FavoritePlacesTab enum.
 * instantiateItem fills that cache, and getItem and isCurrentPage read it, so the enum's order and
 * size decide the page order and count.
 */
package ru.seltetia.cydera.ui.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.x
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import ru.seltetia.cydera.common.ui.view.MScrimInsetsFrameLayout
import ru.seltetia.cydera.ui.fragment.FavoriteAddressesFragment
import ru.seltetia.cydera.ui.fragment.FavoriteTemplatesFragment
import unnamed.ActivityFavoritePlacesParentBinding
import unnamed.Analytics
import unnamed.KeyedCache
import unnamed.PageChangeListener
import unnamed.PaymentSettingsHost
import unnamed.v04

class FavoritePlacesParentActivity : PaymentSettingsHost() {

    lateinit var binding: ActivityFavoritePlacesParentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN lets the content lay out under the status bar; it is
        // set before super.onCreate runs.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131492900, null, false)
        binding = run {
            // Every view the binding refers to must be present in the layout
            var missingId = 2131296282
            // missingId is moved to the next ID just before each check, so when a check fails the
            // exception below names that ID; the first checked view is only tested for presence
            // and is not kept in the binding.
            if ((v04.c(view, 2131296282) as View?) != null) {
                missingId = 2131297276
                val pager = v04.c(view, 2131297276) as ViewPager?
                if (pager != null) {
                    missingId = 2131297371
                    val tabs = v04.c(view, 2131297371) as TabLayout?
                    if (tabs != null) {
                        missingId = 2131297402
                        val toolbar = v04.c(view, 2131297402) as Toolbar?
                        if (toolbar != null) {
                            // The root view must itself be an MScrimInsetsFrameLayout, otherwise
                            // this cast throws ClassCastException.
                            return@run ActivityFavoritePlacesParentBinding(toolbar, pager, tabs, view as MScrimInsetsFrameLayout)
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        setContentView(view)

        // Report the screen view; analytics failures are ignored
        if (Analytics.firebaseAnalytics == null) {
            // The shared instance is created here only while Analytics still holds null.
            Analytics.firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        }
        try {
            val params = Bundle()
            params.putString("screen_name", "FavoritePlacesParentActivity")
            Analytics.firebaseAnalytics?.logEvent("screen_view", params)
        } catch (e: Exception) {
        }

        setSupportActionBar(binding.toolbar)
        getSupportActionBar()?.n(true)
        val ab = getSupportActionBar()
        ab?.u(2131886774)

        val adapter = FavoritePlacesPagerAdapter(supportFragmentManager)
        binding.viewPager.apply {
            // The limit equals the page count of two, so both pages stay instantiated whichever
            // one is shown.
            offscreenPageLimit = FavoritePlacesTab.values().size

            this.adapter = adapter

            b(object : PageChangeListener() {

                // Looks up the fragment by position in the fragment manager's list, not in the
                // adapter, and calls refresh only if that fragment implements
                // OrdersHistoryActivity.Refreshable; an index past the list's end gives null and
                // nothing happens.
                override fun c(position: Int) {
                    (supportFragmentManager.fragments.getOrNull(position) as? OrdersHistoryActivity.Refreshable)?.refresh()
                }
            })
        }
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    /**
     * Returns false when the pager has no FavoritePlacesPagerAdapter or the current index lies
     * outside the enum; for example, current item 1 compares the fragment with the cached
     * ADDRESSES fragment.
     */
    fun isCurrentPage(fragment: Fragment): Boolean {
        return (binding.viewPager.adapter as? FavoritePlacesPagerAdapter)?.let { pagerAdapter ->
            val i = binding.viewPager.currentItem
            if (i in FavoritePlacesTab.values().indices) {
                fragment == pagerAdapter.getItem(i)
            } else {
                false
            }
        } ?: false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item closes the screen, and the base handler still runs afterwards.
        finish()
        return super.onOptionsItemSelected(item)
    }

    enum class FavoritePlacesTab {
        TEMPLATES,
        ADDRESSES
    }

    inner class FavoritePlacesPagerAdapter(fm: FragmentManager) : x(fm) {

        /**
         * Sized to the number of tabs, giving one slot per enum key.
         */
        val fragmentCache: FragmentCache = FragmentCache(FavoritePlacesTab.values().size)

        override fun getPageTitle(position: Int): CharSequence {
            // A position outside the enum gives null and so an empty title rather than an
            // exception.
            return when (FavoritePlacesTab.values().getOrNull(position)) {
                FavoritePlacesTab.TEMPLATES -> getString(2131886773)
                FavoritePlacesTab.ADDRESSES -> getString(2131886772)
                null -> ""
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Stores the fragment returned by the base call under this position's tab, so later
            // lookups by tab return that same instance; a position outside the enum throws.
            return (super.instantiateItem(container, position) as Fragment).also {tab ->
                fragmentCache.put(FavoritePlacesTab.values()[position], tab)
            }
        }

        override fun getCount(): Int = FavoritePlacesTab.values().size

        override fun getItem(position: Int): Fragment {
            // Throws if the cache yields null for the tab.
            return fragmentCache.get(FavoritePlacesTab.values()[position])!!
        }

        inner class FragmentCache(keys: Int) : KeyedCache<FavoritePlacesTab, Fragment>(keys) {

            /**
             * The when is exhaustive over the enum, so a new tab needs a branch here and one in
             * getPageTitle.
             */
            override fun create(tab: FavoritePlacesTab): Fragment {
                return when (tab) {
                    FavoritePlacesTab.TEMPLATES -> FavoriteTemplatesFragment()
                    FavoritePlacesTab.ADDRESSES -> FavoriteAddressesFragment()
                }
            }
        }
    }
}
