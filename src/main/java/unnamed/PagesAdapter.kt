package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import ru.seltetia.cydera.ui.screens.main.pickup.page.PickupTariffsPageFragment

/**
 * The pickup screen's tariff pages, one per car class. Each page fragment gets its class as the
 * "arg_page" argument; ViewPager2 tags the fragments "f" + item id.
 */
class PagesAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    var items: ArrayList<CarClass> = ArrayList()

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment =
        PickupTariffsPageFragment().apply {
            arguments = Bundle().apply { putParcelable("arg_page", items[position]) }
        }
}
