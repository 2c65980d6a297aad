package unnamed

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPersonalAccountFragment

/**
 * The personal account screen's own pages: balance history (key 0) and the family page (key 1),
 * built by PageFragmentFactory kind 3.
 */
class PersonalAccountPagerAdapter(
    private val fragment: PaymentSettingsPersonalAccountFragment,
    fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val pages = listOf(0, 1)

    private val fragmentHolder = PageFragmentFactory<Int>(pages.size, 3)

    val pageCount: Int get() = pages.size

    override fun getCount(): Int = pageCount

    override fun getPageTitle(position: Int): CharSequence =
        fragment.getString(if (pages[position] == 1) R.string.tab_family else R.string.tab_history)

    override fun getItem(position: Int): Fragment = fragmentHolder.get(pages[position]) as Fragment

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = super.instantiateItem(container, position) as Fragment
        // Keeps the instance the pager restored, so getPageFragment finds the one on screen.
        fragmentHolder.put(pages[position], page)
        return page
    }

    fun getPageFragment(position: Int): Fragment? = pages.getOrNull(position)?.let { getItem(position) }
}
