package unnamed

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ru.seltetia.cydera.ui.screens.favorite.FavoritePlacesParentActivity

class FavoritePagerAdapter(
    private val activity: FavoritePlacesParentActivity,
    fm: FragmentManager
) : A10(fm) {

    /**
     * Holds one fragment per FavoritePage, sized to the page count.
     */
    private val fragmentRegistry = PageFragmentFactory<FavoritePage>(FavoritePage.values().size, 0)

    override fun c(): Int {
        return FavoritePage.values().size
    }

    override fun d(position: Int): String {
        // getOrNull makes an out-of-range position give an empty title instead of throwing.
        return when (FavoritePage.values().getOrNull(position)) {
            FavoritePage.FIRST -> activity.getString(R.string.title_first)
            FavoritePage.SECOND -> activity.getString(R.string.title_second)
            else -> ""
        }
    }

    override fun i(position: Int): Fragment {
        // Unlike d(), an out-of-range position throws here.
        val page = FavoritePage.values()[position]
        // Throws if e() has not yet registered a fragment for this page.
        return fragmentRegistry.fragmentFor(page)!!
    }

    override fun e(container: ViewGroup, position: Int): Fragment {
        val fragment = super.e(container, position) as Fragment
        val page = FavoritePage.values()[position]
        // Recording the instance lets i() return the same fragment later.
        fragmentRegistry.register(page, fragment)
        return fragment
    }

}
