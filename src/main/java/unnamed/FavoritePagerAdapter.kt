/*
 * Supplies one page per FavoritePage constant, with titles taken from the activity's string
 * resources. It also keeps the fragment used for each page in a registry. instantiateItem fills
 * the registry with whatever instance the base adapter returns, and getItem reads the registry
 * back, so the two rely on the registry's contents.
 */
package unnamed

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.favorite.FavoritePlacesParentActivity

class FavoritePagerAdapter(
    private val activity: FavoritePlacesParentActivity,
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm) {

    /**
     * Sized to the number of FavoritePage constants, the same count getCount reports.
     */
    private val fragmentRegistry = PageFragmentFactory<FavoritePage>(FavoritePage.values().size, 0)

    override fun getCount(): Int {
        return FavoritePage.values().size
    }

    override fun getPageTitle(position: Int): String {
        // getOrNull turns an out-of-range position into null, and null or any constant other than
        // FIRST and SECOND gets an empty title.
        return when (FavoritePage.values().getOrNull(position)) {
            FavoritePage.FIRST -> activity.getString(R.string.title_first)
            FavoritePage.SECOND -> activity.getString(R.string.title_second)
            else -> ""
        }
    }

    override fun getItem(position: Int): Fragment {
        // Unlike getPageTitle(), an out-of-range position throws here.
        val page = FavoritePage.values()[position]
        // Throws if instantiateItem() has not yet registered a fragment for this page.
        return fragmentRegistry.get(page) as Fragment
    }

    /**
     * Runs whenever the pager attaches a page, so the registry records the base adapter's current
     * instance, including one restored from saved state.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Fragment {
        val fragment = super.instantiateItem(container, position) as Fragment
        val page = FavoritePage.values()[position]
        // Recording the instance lets getItem() return the same fragment later.
        fragmentRegistry.put(page, fragment)
        return fragment
    }

}
