package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoFragment

class OrderTypePagerAdapter(val fragment: OrderTypeAutoFragment?,
                            val context: Context,
                            val pages: List<CarClass>,
                            val mode: OrderType, fm: FragmentManager
) : FragmentStatePagerAdapter(fm) {

    val pageCount: Int = pages.size

    val fragmentHolder = OrderTypeFragmentFactory(this, pageCount)

    init {
        // Acquires and releases the holder's lock once.
        synchronized(fragmentHolder) {}
    }

    override fun getCount(): Int {
        return pageCount
    }

    override fun getPageTitle(position: Int): String {
        return CarClassTitles.getTitle(pages[position], context)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Fragment {
        return (super.instantiateItem(container, position) as Fragment).apply {
            // Stores the fragment the base adapter produced only when it differs from the one
            // already held for this position, so getItem() returns it.
            if (this != fragmentHolder.get(position)) {
                fragmentHolder.put(position, this)
            }
        }
    }

    override fun getItem(position: Int): Fragment {
        // Throws when no fragment has been stored for this position yet, for example before instantiateItem()
        // ran for it.
        return fragmentHolder.get(position)!! as Fragment
    }
}
