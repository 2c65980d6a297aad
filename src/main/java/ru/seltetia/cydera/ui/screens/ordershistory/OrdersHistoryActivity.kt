/*
 * Shows the orders history as a view pager under a toolbar. The tabs and their divider appear only
 * when the auction feature is enabled. An intent extra can open the second page, but only with
 * auctions enabled. setTitleRes and resetState swap the toolbar title and restore it, and activity
 * results are passed to every fragment the manager holds.
 */
package ru.seltetia.cydera.ui.screens.ordershistory

import android.content.Intent
import unnamed.ComponentHolder
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import ru.seltetia.cydera.R
import unnamed.trackActivity
import unnamed.AppComponent
import unnamed.AppFeatures
import unnamed.BaseActivity
import unnamed.CallbackDispatcher4
import unnamed.OrdersHistoryBinding
import unnamed.OrdersPagerAdapter
import unnamed.PagerChangeListener
import unnamed.ViewUtils
import unnamed.WindowHelper

class OrdersHistoryActivity : BaseActivity() {

    companion object {
        const val TAB_ORDERS = 0
    }

    lateinit var binding: OrdersHistoryBinding
    lateinit var appFeatures: AppFeatures

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()
        val appComponent = ComponentHolder.getAppComponent()
        // This must be set before the checks below, because it decides both the tabs and the start
        // page.
        appFeatures = appComponent.createRouteSettings()

        binding = OrdersHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.title_activity_orders_history)

        ViewUtils.touch(binding.root, CallbackDispatcher4(this, 3))

        binding.viewPager.adapter = OrdersPagerAdapter(this, supportFragmentManager)
        binding.viewPager.addOnPageChangeListener(PagerChangeListener(this, 1))

        // The tab layout is linked to the pager only when auctions are on. Otherwise the tabs and
        // divider are GONE and take no space.
        if (appFeatures.isAuctionEnabled) {
            binding.tabsDivider.visibility = View.VISIBLE
            binding.tabLayout.visibility = View.VISIBLE
            binding.tabLayout.setupWithViewPager(binding.viewPager)
        } else {
            binding.tabsDivider.visibility = View.GONE
            binding.tabLayout.visibility = View.GONE
        }

        val extra = intent.getStringExtra("EXTRA_SHOW_PAGE")
        // Page 1 opens only when the extra equals PAGE_AUCTION_ORDER and auctions are enabled. A
        // missing or other extra keeps the pager on page 0.
        if (extra != null && extra == "PAGE_AUCTION_ORDER" && appFeatures.isAuctionEnabled) {
            binding.viewPager.setCurrentItem(1)
        }
    }

    /** The history fragment shows a status text [resId] in the title. */
    fun setTitleRes(resId: Int) {
        supportActionBar?.setTitle(resId)
    }

    /** Puts the screen title back. */
    fun resetState() {
        supportActionBar?.setTitle(R.string.title_activity_orders_history)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item closes the screen, not only Up.
        finish()
        return super.onOptionsItemSelected(item)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val frags = supportFragmentManager.fragments
        // Every attached fragment gets each result whatever its request code, so each fragment
        // must ignore codes it did not start.
        for (frag in frags) frag.onActivityResult(requestCode, resultCode, data)
    }
}
