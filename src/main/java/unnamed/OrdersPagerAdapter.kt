/*
 * Feeds the orders history pager: tabs lists Orders, then Auctions only when the activity's
 * features enable auctions, fixed at construction. Fragments the base adapter hands back from
 * instantiateItem are recorded per tab in a PageFragmentFactory, and getItem takes its fragments
 * from that same holder.
 */
package unnamed

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryActivity

class OrdersPagerAdapter(
    private val activity: OrdersHistoryActivity,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    val tabs = arrayListOf<OrdersPage>().apply {
        add(OrdersPage.ORDERS)
        val features = activity.appFeatures
        if (features.isAuctionEnabled) {
            add(OrdersPage.AUCTIONS)
        }
    }

    private val fragmentHolder = PageFragmentFactory<OrdersPage>(tabs.size, 1)

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): String {
        // getOrNull makes an out-of-range position fall back to the Orders title rather than
        // throw.
        val type = tabs.getOrNull(position)
        return if (type == OrdersPage.AUCTIONS) {
            activity.getString(R.string.aucion_title)
        } else {
            activity.getString(R.string.orders)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Fragment {
        // The base adapter returns a fragment the FragmentManager already holds for this position
        // or one from getItem, and either is recorded below as its tab's fragment.
        val fragment = super.instantiateItem(container, position) as Fragment
        val type = tabs[position]
        fragmentHolder.put(type, fragment)
        return fragment
    }

    override fun getItem(position: Int): Fragment {
        val type = tabs[position]
        // A tab with no fragment stored yet gets one from the holder's create, so the !! holds.
        val fragment = fragmentHolder.get(type)!! as Fragment
        return fragment
    }
}
