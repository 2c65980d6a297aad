/*
 * Hosts the admin screen: a toolbar plus a ViewPager of admin tabs, with a TabLayout tied to it.
 * The tab list is built when the activity object is created, and onCreate inflates the layout,
 * checks that each required view exists, and throws with the missing view's resource name
 * otherwise. The window is set up for manual insets handling, and any options item closes the
 * screen.
 */
package ru.seltetia.cydera.ui.screens.admin

import ru.seltetia.cydera.R
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import unnamed.AdminBinding
import unnamed.AdminPagerAdapter
import unnamed.AdminTab
import unnamed.BaseActivity
import unnamed.FlagInteractorHolder
import unnamed.ViewUtils
import unnamed.ViewBindingUtils
import unnamed.WindowHelper
import unnamed.WindowInsetsPaddingHandler

class AdminActivity : BaseActivity() {
    /**
     * Built once per activity instance. SETTINGS and FEATURE_TOGGLES are always present, and LOGS
     * is added only when the interactor reports isAdmin, so the list holds 2 or 3 tabs.
     */
    val tabs = run {
        val tabs = ArrayList<AdminTab>()

        tabs.add(AdminTab.SETTINGS)
        tabs.add(AdminTab.FEATURE_TOGGLES)

        val interactor = FlagInteractorHolder.interactor
        // Called while the tab list is built, before isAdmin is read.
        interactor.loadHolidays()

        if (interactor.isAdmin) {
            tabs.add(AdminTab.LOGS)
        }
        tabs
    }

    lateinit var binding: AdminBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate. The insets listener set on the root below then pads the
        // content itself.
        WindowHelper.setFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)

        //////////////////////////////////////////////////////////////

        val view = layoutInflater.inflate(R.layout.activity_admin, null, false)
        // Looks the layout's views up one by one; the id of the first missing one is reported
        var id = R.id.card_view
        if (ViewBindingUtils.findChildViewById<CardView>(view, R.id.card_view) != null) {
            id = R.id.tab_container
            val tabContainer = ViewBindingUtils.findChildViewById<View>(view, R.id.tab_container)
            if (tabContainer != null) {
                id = R.id.admin_pager
                val pager = ViewBindingUtils.findChildViewById<ViewPager>(view, R.id.admin_pager)
                if (pager != null) {
                    id = R.id.tab_layout
                    val tabLayout = ViewBindingUtils.findChildViewById<TabLayout>(view, R.id.tab_layout)
                    if (tabLayout != null) {
                        id = R.id.toolbar
                        val toolbar = ViewBindingUtils.findChildViewById<Toolbar>(view, R.id.toolbar)
                        if (toolbar != null) {
                            // The layout's root is used as a FrameLayout and passed to the binding
                            // together with the views found above.
                            val root = view as FrameLayout
                            binding = AdminBinding(root, tabContainer, pager, tabLayout, toolbar, 0)
                            setContentView(root)

                            //////////////////////////////////////////////////////////////

                            setSupportActionBar(binding.toolbar)
                            // The up arrow appears in the toolbar, and onOptionsItemSelected
                            // closes the screen when it is tapped.
                            supportActionBar?.setDisplayHomeAsUpEnabled(true)
                            supportActionBar?.title = "Admin"

                            //////////////////////////////////////////////////////////////

                            ViewUtils.setInsetsListener(binding.root, WindowInsetsPaddingHandler(this, 3))

                            //////////////////////////////////////////////////////////////

                            val adapter = AdminPagerAdapter(this, supportFragmentManager)

                            // Setting the limit to the page count keeps every admin page alive, so
                            // switching tabs does not recreate its fragment.
                            binding.pager.offscreenPageLimit = adapter.count
                            binding.pager.adapter = adapter

                            //////////////////////////////////////////////////////////////
                            if (tabs.size > 1) {
                                binding.tabLayout.isVisible = true
                                binding.tabContainer.isVisible = true
                                // TabLayout builds its tabs from the pager adapter's pages and
                                // stays in sync with swipes.
                                binding.tabLayout.setupWithViewPager(binding.pager)
                            } else {
                                binding.tabContainer.isVisible = false
                                binding.tabLayout.isVisible = false
                            }
                            // A successful setup returns here, so the throw below is reached only
                            // when a view lookup failed.
                            return
                        }
                    }
                }
            }
        }
        // id holds the first view that was not found. For example, if the pager is missing, the
        // message names R.id.admin_pager.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Every options item, including the home/up button, finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }

    companion object {
         const val DEFAULT_TAB_INDEX = 0
    }
}
