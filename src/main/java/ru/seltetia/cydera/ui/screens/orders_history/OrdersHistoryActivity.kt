/*
 * Shows the user's order history in a pager with a regular-orders page and, only when the auctions
 * feature is enabled, a second auction-orders page. onCreate reads the feature flags before
 * building the adapter, because both the tab visibility and the adapter's page list depend on
 * them. The inner adapter keeps an ordered list of page types and gets its fragments from a
 * factory sized to that list. On a page change, each attached OrdersPage fragment either starts
 * observing orders or notifies its presenter, and activity results are passed on to every attached
 * fragment.
 */
package ru.seltetia.cydera.ui.screens.orders_history

import unnamed.trackActivity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.x
import ru.seltetia.cydera.R
import unnamed.ActivityOrdersHistoryBinding
import unnamed.AppFeatures
import unnamed.AppFeaturesFactory
import unnamed.ComponentHolder
import unnamed.BaseActivity
import unnamed.FragmentFactory
import unnamed.Injector
import unnamed.OrdersPage
import unnamed.PageChangeListenerAdapter

class OrdersHistoryActivity : BaseActivity() {

    lateinit var appFeatures: AppFeatures

    private lateinit var binding: ActivityOrdersHistoryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lays the content out as if fullscreen, so it can draw under the status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        super.onCreate(savedInstanceState)

        trackActivity()
        appFeatures = AppFeaturesFactory.readFrom(ComponentHolder.getAppComponent().featuresSource)

        binding = ActivityOrdersHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        supportActionBar?.n(true)

        supportActionBar?.u(R.string.my_orders)

        val pagerAdapter = OrdersPagerAdapter(supportFragmentManager)
        binding.pager.adapter = pagerAdapter
        binding.pager.b(object : PageChangeListenerAdapter() {
            override fun c(position: Int) {
                // Only the fragment of the selected page is started, the others are notified
                val selectedPage = pagerAdapter.pages[position]
                supportFragmentManager.fragments.forEach { f ->
                    val pageContract = f as? OrdersPage
                    // Fragments of any other class map to null, which never equals the selected
                    // page, so an OrdersPage of another class is always sent notifyPresenter.
                    val fragmentPage = when (f) {
                        is OrdersHistoryFragment -> OrderType.ORDERS
                        is AuctionOrdersFragment -> OrderType.AUCTIONS
                        else -> null
                    }
                    if (fragmentPage == selectedPage) {
                        pageContract?.startObservingOrders()
                    } else {
                        pageContract?.notifyPresenter()
                    }
                }
            }
        })

        // Tabs appear only when the adapter has a second page to switch to.
        if (appFeatures.auctions.isEnabled()) {
            binding.divider.visibility = View.VISIBLE
            binding.tabLayout.visibility = View.VISIBLE
            binding.tabLayout.setupWithViewPager(binding.pager)
        } else {
            binding.divider.visibility = View.GONE
            binding.tabLayout.visibility = View.GONE
        }

        val pageToShow = intent.getStringExtra("EXTRA_SHOW_PAGE")
        // Index 1 exists only when auctions are enabled, because otherwise pages is just [ORDERS]
        // with size 1.
        if ("PAGE_AUCTION_ORDER" == pageToShow) {
            if (appFeatures.auctions.isEnabled()) {
                binding.pager.currentItem = 1
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every attached fragment gets the result, whichever one started the request.
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any selected menu item closes the screen, not only the up button.
        finish()
        return super.onOptionsItemSelected(item)
    }

    inner class OrdersPagerAdapter(fm: FragmentManager) : x(fm) {

        /**
         * List order fixes positions: ORDERS is 0, and AUCTIONS is 1 when present.
         */
        val pages = ArrayList<OrderType>().apply {
            add(OrderType.ORDERS)
            if (appFeatures.auctions.isEnabled()) {
                add(OrderType.AUCTIONS)
            }
        }

        inner class PageFragmentFactory(capacity: Int) : FragmentFactory<OrderType, Fragment>(capacity) {
            override fun createFragment(page: OrderType): Fragment {
                return when (page) {
                    OrderType.ORDERS -> OrdersHistoryFragment()
                    OrderType.AUCTIONS -> AuctionOrdersFragment()
                }
            }
        }

        /**
         * Declared after pages so the list is already filled, giving a capacity of 1 or 2.
         */
        private val pageFactory = PageFragmentFactory(pages.size)

        // Page title
        override fun d(position: Int): CharSequence {
            // A position outside the list falls back to the all-orders title instead of throwing.
            val page = pages.getOrNull(position) ?: return getString(R.string.orders_history_tab_all)
            return when (page) {
                OrderType.ORDERS -> getString(R.string.orders_history_tab_all)
                OrderType.AUCTIONS -> getString(R.string.orders_history_tab_auction)
            }
        }

        // Registers the fragment placed in the container for its page
        override fun e(container: ViewGroup, position: Int): Any {
            val fragment = super.e(container, position) as Fragment
            // Unlike the title lookup, this throws for a position outside the list.
            val page = pages[position]
            pageFactory.register(page, fragment)
            return fragment
        }

        // Page count
        override fun c(): Int = pages.size

        // Fragment shown for the page
        override fun l(position: Int): Fragment {
            val page = pages[position]
            // The !! turns a null from the factory into a NullPointerException.
            return pageFactory.getOrCreate(page)!!
        }

    }

    enum class OrderType {
        ORDERS,
        AUCTIONS
    }

}
