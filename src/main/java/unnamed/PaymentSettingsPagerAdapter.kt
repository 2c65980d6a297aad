package unnamed

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsActivity

/**
 * The pages of PaymentSettingsActivity, in the order cards, promo codes, business, personal
 * account. A page is listed only when its payment type is available for the active service.
 * Fragments are kept per page in a holder, like the other tabbed screens.
 */
class PaymentSettingsPagerAdapter(
    private val activity: PaymentSettingsActivity,
    fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val pages: List<PaymentSettingsPage> = listOf(
        PaymentSettingsPage.CARDS,
        PaymentSettingsPage.PROMO,
        PaymentSettingsPage.BUSINESS,
        PaymentSettingsPage.PERSONAL_ACCOUNT
    ).filter { activity.fragmentFactory.isAvailable(it.paymentType, ActiveServiceTracker.currentServiceId, false) }

    private val fragmentHolder = PageFragmentFactory<PaymentSettingsPage>(Math.max(pages.size, 4), 2)

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence =
        pages.getOrNull(position)?.let { activity.getString(it.titleRes) } ?: ""

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // A fragment restored by the FragmentManager replaces the cached one for its page.
        fragmentHolder.put(pages[position], fragment)
        return fragment
    }

    override fun getItem(position: Int): Fragment = fragmentHolder.get(pages[position]) as Fragment

    /** The fragment shown for the page at position, or null past the last page. */
    fun getPageFragment(position: Int): Fragment? = pages.getOrNull(position)?.let { getItem(position) }
}
