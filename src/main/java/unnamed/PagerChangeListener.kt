package unnamed

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import ru.seltetia.cydera.ui.screens.favorite.FavoriteAddressesFragment
import ru.seltetia.cydera.ui.screens.favorite.FavoritePlacesParentActivity
import ru.seltetia.cydera.ui.screens.favorite.FavoriteTemplatesFragment
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersFragment
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryActivity
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBalanceHistoryFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsFamilyFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPersonalAccountFragment

/**
 * Page fragments load on resume only while they are the current page; this listener makes the
 * page that becomes current load too. The kind names the host: 0 the favourite places screen,
 * 1 the orders history screen, 2 the personal account page of payment settings.
 */
class PagerChangeListener(val target: Any, val kind: Int) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
        when (kind) {
            0 -> {
                val activity = target as FavoritePlacesParentActivity
                val adapter = (activity.binding.pager as ViewPager).adapter as? FavoritePagerAdapter ?: return
                // A recreated screen restores its page before the pager has its fragments: getItem then gives a
                // new fragment that is not added (no presenter yet); the restored page loads on its own resume.
                when (val page = adapter.getItem(position).takeIf { it.isAdded }) {
                    is FavoriteAddressesFragment -> page.requestAddresses()
                    is FavoriteTemplatesFragment -> page.loadOnce()
                }
            }
            1 -> {
                val activity = target as OrdersHistoryActivity
                val adapter = activity.binding.viewPager.adapter as? OrdersPagerAdapter ?: return
                when (val page = adapter.getItem(position)) {
                    is OrdersHistoryFragment -> page.presenter.loadOrders()
                    is AuctionOrdersFragment -> page.presenter.loadOrders()
                }
            }
            2 -> {
                // The pager is already on position here, so isCurrentPage picks the new page.
                val fragment = target as PaymentSettingsPersonalAccountFragment
                val page: Fragment? = fragment.childFragmentManager.fragments
                    .firstOrNull { it is BaseFragment && fragment.isCurrentPage(it) }
                when (page) {
                    is PaymentSettingsBalanceHistoryFragment -> page.refreshHistory()
                    is PaymentSettingsFamilyFragment -> page.requestLoad()
                }
            }
        }
    }
}
