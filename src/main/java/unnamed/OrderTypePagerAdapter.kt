package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoFragment

class OrderTypePagerAdapter(val fragment: OrderTypeAutoFragment?,
                            val context: Context,
                            val pages: List<CarClass>,
                            val mode: OrderType, fm: FragmentManager
) : A10(fm) {

    val pageCount: Int = pages.size

    val fragmentHolder = OrderTypeFragmentFactory(this, pageCount)

    init {
        // Acquires and releases the holder's lock once.
        synchronized(fragmentHolder.c) {}
    }

    override fun c(): Int {
        return pageCount
    }

    override fun d(position: Int): String {
        return CarClassTitles.getTitle(pages[position], context)
    }

    override fun e(container: ViewGroup, position: Int): Fragment {
        return (super.e(container, position) as Fragment).apply {
            // Stores the fragment the base adapter produced only when it differs from the one
            // already held for this position, so i() returns it.
            if (this != fragmentHolder.b(position)) {
                fragmentHolder.c(position, this)
            }
        }
    }

    override fun i(position: Int): Fragment {
        // Throws when no fragment has been stored for this position yet, for example before e()
        // ran for it.
        return fragmentHolder.b(position)!!
    }
}
