/*
 * Caches page fragments. On a miss, LruCache calls create, which builds a fragment for the key.
 * The cache then keeps that fragment until it is evicted, so repeated gets return the same
 * instance. The kind field fixes the key type: an Int for kind 3, or a page enum for kinds 2, 1
 * and 0, matched by ordinal.
 */
package unnamed

import android.util.LruCache
import kotlin.NoWhenBranchMatchedException
import ru.seltetia.cydera.ui.screens.favorite.FavoriteAddressesFragment
import ru.seltetia.cydera.ui.screens.favorite.FavoriteTemplatesFragment
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersFragment
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBalanceHistoryFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBusinessFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsCardsFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsFamilyFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPersonalAccountFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPromoFragment

class PageFragmentFactory<K : Any>(limit: Int, val kind: Int)
    : LruCache<K, Any>(limit) {

    /**
     * An ordinal outside a branch's cases throws. Any other kind falls back to LruCache's default
     * create, which returns null, so get returns null and caches nothing.
     */
    override fun create(key: K): Any? {
        return when (kind) {
            // For kind 3, key 1 gives the family page, and every other number, such as 0 or 2,
            // gives balance history.
            3 -> if ((key as Number).toInt() == 1) PaymentSettingsFamilyFragment()
            else PaymentSettingsBalanceHistoryFragment()
            2 -> when ((key as PaymentSettingsPage).ordinal) {
                0 -> PaymentSettingsCardsFragment()
                1 -> PaymentSettingsBusinessFragment()
                2 -> PaymentSettingsPersonalAccountFragment()
                3 -> PaymentSettingsPromoFragment()
                else -> throw NoWhenBranchMatchedException()
            }
            1 -> when ((key as OrdersPage).ordinal) {
                0 -> OrdersHistoryFragment()
                1 -> AuctionOrdersFragment()
                else -> throw NoWhenBranchMatchedException()
            }
            0 -> when ((key as FavoritePage).ordinal) {
                0 -> FavoriteTemplatesFragment()
                1 -> FavoriteAddressesFragment()
                else -> throw NoWhenBranchMatchedException()
            }
            else -> super.create(key)
        }
    }
}
